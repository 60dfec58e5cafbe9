/*
 * Shows one pet's details, which arrive in the launching Intent as a serializable "Pet" extra, as
 * text fields and a photo grid, with a back button that closes the screen. onCreate inflates the
 * layout, binds the views in initView, reads the extras and then calls initData. initView must run
 * before initData, because initData writes into the views it binds.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import renlania.activity.circle.adapter.PetPhotoAdapter;
import renlania.component.view.MyGridView;
import renlania.model.ImageInfo;
import renlania.model.Pet;
import renlania.ui.R;
import renlania.utils.pet.PetUtils;
import renlania.utils.xmlhelp.XMLContentHandler;

public class PetInfoActivity extends Activity implements OnClickListener{
	private ImageButton backBtn;
	private TextView pet_detail_title;
	private MyGridView petGridView;
	private PetPhotoAdapter petAdapter;
	private TextView varietyTxt;
	private TextView nickNameTxt;
	private TextView genderTxt;
	private TextView ageTxt;

	private TextView traitTxt;
	private TextView noPetTxt;
	private Pet mPet= null;
	private int mId= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_info);
		initView();
		// initData reads mPet with no null check, so the caller must put a "Pet" extra in the
		// Intent.
		mPet = (Pet) getIntent().getSerializableExtra("Pet");
		mId = getIntent().getIntExtra("index", 0);
		initData();
	}
	
	private void initView() {
		backBtn = (ImageButton)findViewById(R.id.backbutton);
		pet_detail_title = (TextView)findViewById(R.id.pet_detail_title);
		petGridView = (MyGridView)findViewById(R.id.UsergrideView);
		
		varietyTxt = (TextView)findViewById(R.id.pinZhongNameTxt);
		nickNameTxt = (TextView)findViewById(R.id.nicNameNameTxt);
		genderTxt = (TextView)findViewById(R.id.genderNameTxt);
		ageTxt = (TextView)findViewById(R.id.ageNameTxt);
		traitTxt = (TextView)findViewById(R.id.tedainNameTxt);
		
		noPetTxt = (TextView)findViewById(R.id.notPetTtx);
		
		backBtn.setOnClickListener(this);
	}
	
	private void initData() {
		
		// The variety is shown only when the static type map is loaded and holds this pet's type
		// code; otherwise the field keeps its layout text.
		if(XMLContentHandler.petTypeMap != null && XMLContentHandler.petTypeMap.containsKey(mPet.getType())){
			varietyTxt.setText(XMLContentHandler.petTypeMap.get(mPet.getType()));
		}
		// Appending "" turns any value into a string for setText; a null nickname shows as "null".
		pet_detail_title.setText(mPet.getNickName()+"");
		nickNameTxt.setText(mPet.getNickName()+"");
		genderTxt.setText(PetUtils.setPetGenderFromServiceData(mPet.getGender()+""));
		ageTxt.setText(mPet.getBirthDate()+"");
		traitTxt.setText(mPet.getTrait()+"");
		
		//设置宠物图片列表
		initPetList(mPet.getImags());
		
	}
	
	/**
	 * 设置宠物图片列表
	 */
	private void initPetList(List<ImageInfo> images) {
		// A null or empty list shows the no-pet message and hides the grid, so an empty grid is
		// never shown.
		if(images==null||images.size()==0){
			noPetTxt .setVisibility(View.VISIBLE);
			petGridView.setVisibility(View.GONE);
			
		}else{
			petAdapter = new PetPhotoAdapter(PetInfoActivity.this,images);
			petGridView.setAdapter(petAdapter);
		}
		
		
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back button is the only view registered with this listener.
		case R.id.backbutton:
			this.finish();
			break;
		}
	}
	
}
