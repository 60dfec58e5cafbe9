/*
 * Shows one pet, read from the "Pet" intent extra, together with a summary of its owner. The
 * "index" extra chooses which of the pet's images is displayed. initView does nothing when no pet
 * was passed, so the layout stays as inflated. Tapping the owner block opens PeoperInfoTwoActivity
 * with the owner and the nearby flag, so that screen shows the pets already inside the owner
 * object.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.model.ImageInfo;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.xmlhelp.XMLContentHandler;

public class PetDetailActivity extends Activity {
	private Pet mPet = null;
	private int mId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearby_pet_detail_info);
		
		Intent intent = getIntent();
		mPet = (Pet) intent.getSerializableExtra("Pet");
		// Defaults to 0, the first image, when the extra is absent.
		mId = intent.getIntExtra("index", 0);
		initView();
	}
	
	private void initView(){
		if (mPet != null) {
			TextView titleTV = (TextView) findViewById(R.id.pet_detail_title);
			Button backButton = (Button) findViewById(R.id.backbutton);
			LinearLayout userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
			
			ImageView petPictureImg = (ImageView) findViewById(R.id.pet_picture_img);
			ImageView petGenderImg = (ImageView) findViewById(R.id.pet_gender_img);
			TextView petAddressTV = (TextView) findViewById(R.id.pet_address_text);
			TextView petAgeTV = (TextView) findViewById(R.id.pet_age_text);
			TextView petKindTV = (TextView) findViewById(R.id.pet_kind_text);
			TextView petFeatureTV = (TextView) findViewById(R.id.pet_feature_text);
			
			
			ImageView userPictureImg = (ImageView) findViewById(R.id.user_picture_img);
			TextView userNameTV = (TextView) findViewById(R.id.user_name_text);
			ImageView userGenderImg = (ImageView) findViewById(R.id.user_gender_img);
			TextView userAddressTV = (TextView) findViewById(R.id.user_info_address_text);
			TextView userAgeTV = (TextView) findViewById(R.id.user_age_text);
			
			titleTV.setText(mPet.getNickName());
			// Declared final so the owner-block listener can capture it; when it is null, all
			// owner fields keep their layout defaults.
			final User user = mPet.getUser();
			if (user != null) {
				petAddressTV.setText(user.getCity());
				userNameTV.setText(user.getNickname());
				userAddressTV.setText(user.getCity());
				userAgeTV.setText(user.getBirthDate());
				// Any sex other than "male", including null, gets the female icon and the female
				// placeholder.
				if ("male".equals(user.getSex())) {
					userGenderImg.setImageResource(R.drawable.icon_man);
					// The avatar is loaded only for a non-empty URL; otherwise the image view
					// keeps its layout default.
					if (user.getImgUrl() != null && !"".equals(user.getImgUrl())) {
						Picasso.with(this).load(user.getImgUrl()).
						placeholder(R.drawable.man_icon).error(R.drawable.man_icon)
						.into(userPictureImg);
					}
				}else {
					userGenderImg.setImageResource(R.drawable.icon_women);
					if (user.getImgUrl() != null && !"".equals(user.getImgUrl())) {
						Picasso.with(this).load(user.getImgUrl()).
						placeholder(R.drawable.women_icon).error(R.drawable.women_icon)
						.into(userPictureImg);
					}
				}
			}
			// The type label comes from the static petTypeMap; a null map or an unknown type
			// leaves the text unset.
			if (XMLContentHandler.petTypeMap != null && XMLContentHandler.petTypeMap.containsKey(mPet.getType())) {
				petKindTV.setText(XMLContentHandler.petTypeMap.get(mPet.getType()));
			}
			petAgeTV.setText(mPet.getBirthDate());
			petFeatureTV.setText(mPet.getTrait());
			if ("male".equals(mPet.getGender())) {
				petGenderImg.setImageResource(R.drawable.icon_man);
			}else {
				petGenderImg.setImageResource(R.drawable.icon_women);
			}
			List<ImageInfo> imgList = mPet.getImags();
			// The indexed image is used only when the list has more than mId entries, so index 2
			// needs at least 3 images. Otherwise the pet's imgUrl is the fallback, and with
			// neither the view keeps its default.
			if (imgList != null && imgList.size() > mId) {
				Picasso.with(this).load("http://files.example/pet-file-server/get/" + imgList.get(mId).getSmallImage()).
				placeholder(R.drawable.default_img).error(R.drawable.default_img)
				.into(petPictureImg);
			}else if (mPet.getImgUrl() != null && !"".equals(mPet.getImgUrl())) {
				Picasso.with(this).load(mPet.getImgUrl()).
				placeholder(R.drawable.default_img).error(R.drawable.default_img)
				.into(petPictureImg);
			}
			
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					PetDetailActivity.this.finish();
				}
			});
			
			
			userInfoLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PetDetailActivity.this, PeoperInfoTwoActivity.class);
					intent.putExtra("User", user);
					// The key matches IS_FROM_NEARBYPELPLE in PeoperInfoTwoActivity, which then
					// skips its pet request.
					intent.putExtra("IS_FROM_NEARBYPELPLE", true);
					startActivity(intent);
				}
			});
		}
	}

}
