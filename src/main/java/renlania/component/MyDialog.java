/*
 * Shows a filter screen as a dialog-style Activity. A RadioGroup chooses the owner's sex. Four pet
 * radio buttons, managed by hand, choose a pet kind, and Cat, Dog and Other open a list of breeds
 * taken from XMLContentHandler. The choices are loaded from the "pet" SharedPreferences in
 * onCreate and written back by dismiss() when either show button is pressed; cancel closes the
 * screen without saving.
 */
package renlania.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import renlania.ui.R;
import renlania.utils.xmlhelp.XMLContentHandler;

public class MyDialog extends Activity implements View.OnClickListener
{
    private RadioGroup radioGroup1;
    private RadioButton rb_master_sex_all;
    private RadioButton rb_master_sex_man;
    private RadioButton rb_master_sex_women;
    private RadioButton rb_pet_all;
    private RadioButton rb_pet_cat;
    private RadioButton rb_pet_dog;
    private RadioButton rb_pet_other;
    private Button Dialog_Btn_ShowUser;
    private Button Dialog_Btn_ShowPet;
    private Button cancleBtn;
    /**
     * Display names per kind; the row index is the kind constant (Dog 0, Cat 1, Other 2).
     */
    private String[][] arrStrAllPet;
    /**
     * Ids matching arrStrAllPet entry for entry; the selected id is stored as PetType.
     */
    private String[][] arrIntAllPet;
    private Context context = this;
    private String Checked_PetKind_Rb = "";
    private String Checked_MasterSex_Rb = "";
    /**
     * Holds one of the kind constants below, and is used as the row index into both arrays.
     */
    private int indexOfPetsArr = All;
    private boolean isShowUser = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        
        Dialog_Btn_ShowUser = (Button)findViewById(R.id.Dialog_Btn_ShowUser);
        Dialog_Btn_ShowPet = (Button)findViewById(R.id.Dialog_Btn_ShowPet);
        rb_pet_all = (RadioButton)findViewById(R.id.rb_pet_all);
        rb_pet_cat = (RadioButton)findViewById(R.id.rb_pet_cat);
        rb_pet_dog = (RadioButton)findViewById(R.id.rb_pet_dog);
        rb_pet_other = (RadioButton)findViewById(R.id.rb_pet_other);
        rb_master_sex_all = (RadioButton)findViewById(R.id.rb_master_sex_all);
        rb_master_sex_man = (RadioButton)findViewById(R.id.rb_master_sex_man);
        rb_master_sex_women = (RadioButton)findViewById(R.id.rb_master_sex_women);
        cancleBtn = (Button)findViewById(R.id.cancleBtn);
        
        arrStrAllPet = XMLContentHandler.getArrNames();
        arrIntAllPet = XMLContentHandler.getArrIds();
        radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
               getStringById(checkedId);
            }
            
        });
        // Restores the last saved choices. A sex value other than "male" or "female", including
        // the empty default, checks the "all" button.
        SharedPreferences sp = context.getSharedPreferences("pet", MODE_PRIVATE);
        Checked_MasterSex_Rb = sp.getString("Sex", "");
        if(Checked_MasterSex_Rb.equals("male"))
        {
            rb_master_sex_man.setChecked(true);
        }
        else if(Checked_MasterSex_Rb.equals("female"))
        {
            rb_master_sex_women.setChecked(true);
        }
        else
        {
            rb_master_sex_all.setChecked(true);
        }
        // An unknown stored index matches no case in the switch below, so no pet button gets
        // checked.
        indexOfPetsArr = sp.getInt("DialogPet", All);
        Checked_PetKind_Rb = sp.getString("PetType", "");
        
        // Sets the show-pet label from the restored index before the buttons are wired.
        setButtonShow();
        switch(indexOfPetsArr)
        {
            case All:
                rb_pet_all.setChecked(true);
                break;
            case Dog:
                rb_pet_dog.setChecked(true);
                break;
            case Cat:
                rb_pet_cat.setChecked(true);
                break;
            case Other:
                rb_pet_other.setChecked(true);
                break;
        }
        rb_pet_all.setOnClickListener(this);
        rb_pet_cat.setOnClickListener(this);
        rb_pet_dog.setOnClickListener(this);
        rb_pet_other.setOnClickListener(this);
        Dialog_Btn_ShowUser.setOnClickListener(this);
        Dialog_Btn_ShowPet.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }
        
    /**
     * The sex value is the checked button's tag text. Any id other than all or man is treated as
     * women. Restore in onCreate recognises only the tag texts "male" and "female".
     */
    private void getStringById(int checkedId)
    {
        if(checkedId == R.id.rb_master_sex_all)
        {
            Checked_MasterSex_Rb = rb_master_sex_all.getTag().toString();
        }
        else if(checkedId == R.id.rb_master_sex_man)
        {
            Checked_MasterSex_Rb = rb_master_sex_man.getTag().toString();
        }
        else
        {
            Checked_MasterSex_Rb = rb_master_sex_women.getTag().toString();
        }
    }
    /**
     * The pet buttons are cleared and rechecked here by hand, so only the clicked one stays
     * checked. Nothing changes if the clicked button is not checked.
     */
    private void CleanRadioGroup(RadioButton rb)
    {
        if(rb.isChecked())
        {
            rb_pet_all.setChecked(false);
            rb_pet_cat.setChecked(false);
            rb_pet_dog.setChecked(false);
            rb_pet_other.setChecked(false);
            rb.setChecked(true);
        }
    }
    
    /**
     * Cat, Dog and Other double as array rows. All (-1) never indexes an array, because the all
     * button opens no list.
     */
    private final static int All = -1;
    private final static int Cat = 1;
    private final static int Dog = 0;
    private final static int Other = 2;
    
    @Override
    public void onClick(View v)
    {
        if(v == rb_pet_all)
        {
            // Choosing all drops any earlier breed and clears the kind id.
            CleanRadioGroup(rb_pet_all);
            indexOfPetsArr = All;
            Checked_PetKind_Rb = "";
        }
        else if(v == rb_pet_cat)
        {
            CleanRadioGroup(rb_pet_cat);
            // The kind index changes only when a kind is picked from the list (RemberChoise), so
            // closing the list without a pick keeps the previous index with its kind id.
            ShowChoiseDialog(Cat, v);
        }
        else if(v == rb_pet_dog)
        {
            CleanRadioGroup(rb_pet_dog);
            ShowChoiseDialog(Dog, v);
        }
        else if(v == rb_pet_other)
        {
            CleanRadioGroup(rb_pet_other);
            ShowChoiseDialog(Other, v);
        }
        else if(v == Dialog_Btn_ShowUser)
        {
            // Both show buttons save the current choices together with which view to show, then
            // close. Only the cancel button closes without saving.
            isShowUser = true;
            dismiss();
            finish();
        }
        else if(v == Dialog_Btn_ShowPet)
        {
            isShowUser = false;
            dismiss();
            finish();
        }
        else if(v == cancleBtn)
        {
            finish();
        }
    }
    
    /**
     * dialog 消失之后保存一下需要的数据
     */
    public void dismiss()
    {
        // commit() writes synchronously before finish() runs. The sex value is stored under both
        // "DialogMaster" and "Sex"; onCreate reads back only "Sex".
        SharedPreferences sp = context.getSharedPreferences("pet", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("DialogMaster", Checked_MasterSex_Rb);
        ed.putInt("DialogPet", indexOfPetsArr);
        ed.putString("PetType", Checked_PetKind_Rb);
        ed.putString("Sex", Checked_MasterSex_Rb);
        ed.putBoolean("isShowUser", isShowUser);
        ed.commit();
    }

    /**
     * i must be 0, 1 or 2, since it selects the list row.
     */
    private void ShowChoiseDialog(final int i, final View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择");
        builder.setItems(arrStrAllPet[i], new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(context, "已选择：" + arrStrAllPet[i][which], Toast.LENGTH_SHORT).show();
                // which is the position in arrStrAllPet[i], and it picks the matching id from
                // arrIntAllPet[i].
                RemberChoise(i, which, view);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    private void RemberChoise(int i, int which, View view)
    {
        // Example: the third dog entry gives indexOfPetsArr 0 and PetType arrIntAllPet[0][2]. The
        // radio button's label then shows the breed name.
        indexOfPetsArr = i;
        Checked_PetKind_Rb = arrIntAllPet[i][which];
        ((RadioButton)view).setText(arrStrAllPet[i][which]);
        setButtonShow();
    }
    
    /**
     * Only the cat kind swaps the show-pet label; every other index uses the generic one.
     */
    private void setButtonShow()
    {
        if(indexOfPetsArr == Cat)
        {
            Dialog_Btn_ShowPet.setText(R.string.Showcat);
        }
        else
        {
            Dialog_Btn_ShowPet.setText(R.string.ShowPet);
        }
    }
}
