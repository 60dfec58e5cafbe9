/*
 * Renders a one-to-one chat in a ListView, using a left row layout for received messages and a
 * right one for sent ones, chosen by MyMessage.isLeft. The constructor resolves both avatars'
 * small-image ids, the other user's from the passed User and the own one from the local database.
 * A list parallel to the messages decides whether each row shows its timestamp. Long-pressing a
 * message records its position and opens MsgPopMenu, whose copy/delete handler acts on that saved
 * position. The time list must be rebuilt whenever listData changes, which the overridden
 * notifyDataSetChanged does before refreshing.
 */
package renlania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.activity.personalCenter.PersonalCenterActivity;
import renlania.application.MyApplication;
import renlania.component.MsgPopMenu;
import renlania.model.MyMessage;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.utils.yuanBitmap.CropSquareTransformation;

/**
 * @ClassName: ChattingListViewAdapter 
 * @Description: 关于一对一聊天的listView的adapter
 */
@SuppressWarnings("unused")
public class ChattingListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MyMessage> listData;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only holds the current row's holder during that
	 * call.
	 */
	private ViewHolder holder;
	private MsgPopMenu msgPopMenu;
	/**
	 * Written by a message's long-press and read by popmenuClickListener as an index into
	 * listData.
	 */
	private  int indexOfListView;
	/**
	 * One flag per message, true when that row shows its time; built by initData and
	 * notifyDataSetChanged.
	 */
	private ArrayList<Boolean> listIsShow;
	private ArrayList<String> listTime;
	private String myIcon;
	/**
	 * The two view type values must lie in 0 to getViewTypeCount()-1, which is why they are 0 and
	 * 1.
	 */
	private int IMVT_RIGHT_MSG = 0;		// 自己发送的消息（右侧）
	private int IMVT_LEFT_MSG = 1;		// 收到的消息（左侧）
	private String otherIcon = null;					// 对方用户的头像
	private  User user;
	public ChattingListViewAdapter(ArrayList<MyMessage> listData, Context context,User user){
		//得到对方的头像
        this.otherIcon=(OneUserInfoJsonParser.parserHeadImg(user.getImgId()).size()==0)?"":OneUserInfoJsonParser.parserHeadImg(user.getImgId()).get(0).getSmallImage();
		this.user=user;
		this.listData=listData;
		this.context=context;
		mInflater = LayoutInflater.from(context);
		// One popup is shared by all rows; showAsDropDown only moves it to the pressed message.
		msgPopMenu=new MsgPopMenu(context);
		msgPopMenu.setOnItemClickListener(popmenuClickListener);
		initData();
		User userinfo=MyApplication.getInstance().getDbHelper().GetUser();//得到我自己头像
		this.myIcon = (OneUserInfoJsonParser.parserHeadImg(userinfo.getImgId()).size() == 0) ? "" : OneUserInfoJsonParser.parserHeadImg(userinfo.getImgId()).get(0).getSmallImage();
	}
	/**
	 * Each message time is formatted with dateToStrNoSS, and each formatted time is compared with
	 * the next message's. A row's time is hidden when the two strings match, so within a run of
	 * equal times only the last row shows it. For example, times A, A, B give [false, true, true].
	 */
	private void initData(){
		listIsShow=new ArrayList<Boolean>();
		listTime=new ArrayList<String>();
		for(MyMessage myMessage:listData){
			listTime.add(MyDate.dateToStrNoSS(myMessage.getDate()));
		}
		for(int i=0;i<listTime.size()-1;i++){
			if(listTime.get(i).equals(listTime.get(i+1))){
				listIsShow.add(false);
			}else{
				listIsShow.add(true);
			}
		}
		// The last message has no successor, so it always shows its time. This also keeps
		// listIsShow the same length as listData when the list is not empty.
		listIsShow.add(true);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable as list items; clicks reach only the text and avatar, through
		// their own listeners.
		return false;
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Repeats initData before refreshing, so a caller that changes listData and calls this keeps
	 * listIsShow aligned with the messages.
	 */
	@Override
	public void notifyDataSetChanged() {
		listIsShow=new ArrayList<Boolean>();
		listTime=new ArrayList<String>();
		for(MyMessage myMessage:listData){
			listTime.add(MyDate.dateToStrNoSS(myMessage.getDate()));
		}
		for(int i=0;i<listTime.size()-1;i++){
			if(listTime.get(i).equals(listTime.get(i+1))){
				listIsShow.add(false);
			}else{
				listIsShow.add(true);
			}
		}
		listIsShow.add(true);
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		MyMessage entity=listData.get(position);
		// The ListView recycles only rows of the same type, so a left row is never reused for a
		// right message.
		return entity.isLeft()?IMVT_LEFT_MSG:IMVT_RIGHT_MSG;
	}

    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    
    @SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	MyMessage msg = listData.get(position);
    	final boolean isLeft=msg.isLeft();
		// Reset so that a holder from a previous call is never used for this row.
		holder=null;
		if (convertView == null) {
			if(isLeft){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_txt_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_txt_right, null);
			}
			holder = new ViewHolder();
			holder.Chatting_Item_TxtView_Msg=(TextView) convertView.findViewById(R.id.Chatting_Item_TxtView_Msg);
			holder.Chatting_Item_TxtTime=(TextView) convertView.findViewById(R.id.Chatting_Item_TxtTime);
			holder.Chatting_Item_ImgView_Icon=(ImageView) convertView.findViewById(R.id.Chatting_Item_ImgView_Icon);
			holder.isLeft=isLeft;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
		//显示文本内容
		holder.Chatting_Item_TxtView_Msg.setText(PublicMethod.analysisFace(context, msg.getMsg()), TextView.BufferType.SPANNABLE);
		// A new listener on each bind captures this row's position and side; returning false
		// leaves the long-click unconsumed.
		holder.Chatting_Item_TxtView_Msg.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {		
				indexOfListView=position;
				msgPopMenu.showAsDropDown(v, isLeft);
				return false;
			}	
		});	
		
		//显示头像
		if (holder.isLeft) {
			// Messages from the account with this username show the app icon instead of a
			// downloaded avatar.
			if ("爱宠小助手".equals(user.getUsername())) {
				holder.Chatting_Item_ImgView_Icon.setImageResource(R.drawable.ic_launcher);
			} else {
				if (otherIcon == null) {
					holder.Chatting_Item_ImgView_Icon
							.setImageResource(R.drawable.moren_people);
				} else {
					// Loads the avatar from the file server by its id, cropped square, showing
					// man_icon while loading and on error.
					Picasso.with(context)
							.load("http://files.example/file-server/get/" + otherIcon)
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.man_icon)
							.error(R.drawable.man_icon)
							.into(holder.Chatting_Item_ImgView_Icon);
				}
			}
		} else {
			if (myIcon == null) {
				holder.Chatting_Item_ImgView_Icon.setImageResource(R.drawable.moren_people);
			} else {
				Picasso.with(context)
						.load("http://files.example/file-server/get/" + myIcon)
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.man_icon)
						.error(R.drawable.man_icon)
						.into(holder.Chatting_Item_ImgView_Icon);
			}
		}
		
		// A left avatar opens the other user's profile, carrying the User extra. A right avatar
		// opens the personal center with the flag "ChatActivity".
		holder.Chatting_Item_ImgView_Icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;	
				if(isLeft){
					//跳转到对方的个人资料界面
					intent = new Intent(context, PeoperInfoTwoActivity.class);
					intent.putExtra("User", user);
				}else{
					//跳转到自己的个人中心界面
					intent=new Intent(context,PersonalCenterActivity.class);
					intent.putExtra("ChatActivity", true);
				}
				context.startActivity(intent);		
			}
		});		
		
		
		holder.Chatting_Item_TxtTime.setText(SetDate(msg.getDate()));
		// Visibility is set on every bind, so a recycled row does not keep the previous row's
		// hidden or shown time.
		if(listIsShow.get(position)){
			holder.Chatting_Item_TxtTime.setVisibility(View.VISIBLE);
		}else{
			holder.Chatting_Item_TxtTime.setVisibility(View.GONE);
		}
		convertView.setEnabled(false);
		return convertView;
	}
	
	/**
	 * Builds a label from the day gap to now. A gap of 0 gives only the hour text; 1 gives "昨天"
	 * plus the hour text; 2 gives the weekday plus the hour text. Larger gaps give month-day in
	 * the same year, otherwise year-month-day, each followed by the hour text. A null date gives
	 * "时间为空".
	 */
	private String SetDate(Date date){
		// 只显示范围：1，时分  2，天  3，XX-XX  4，XX-XX-XX 
		String hourExtraInfo="";
		if(date==null){
			hourExtraInfo="时间为空";
		}else{
			String indexOfWeek="";
			Date currentDate=new Date(System.currentTimeMillis());
			long ApartDays=MyDate.getDatetimeIntervalUsingDay(currentDate,date);
			hourExtraInfo=MyDate.GetHourExtraInfo(date);
			// Date.getYear returns the year minus 1900 for both dates, so comparing them still
			// tests for the same year.
			int yearCurrentDate=currentDate.getYear();
			int yearMsgDate=date.getYear();
			indexOfWeek=MyDate.getIndexOfWeek(date);
			if(ApartDays!=0){
				if(ApartDays==1){
					hourExtraInfo=("昨天"+" ")+hourExtraInfo;
				}else if(ApartDays==2){
					hourExtraInfo=indexOfWeek+" "+hourExtraInfo;
				}else{
					if(yearCurrentDate==yearMsgDate){
				    	hourExtraInfo=MyDate.AddMDChina(date)+" "+hourExtraInfo;
				    }else{
						hourExtraInfo=MyDate.AddYMDChina(date)+" "+hourExtraInfo;
					}
				}
			}
		}
		return hourExtraInfo;
	}
	
	OnClickListener popmenuClickListener=new OnClickListener(){
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Button btn=(Button) v;
			// The popup's buttons are told apart by their displayed text, so renaming "复制" or "删除"
			// in the menu stops that action.
			if(btn.getText().toString().equals("复制")){
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(listData.get(indexOfListView).getMsg());
			}else if(btn.getText().toString().equals("删除")){
				// The message id is read before the list entry is removed, since removal shifts
				// later positions down.
				MyApplication.getInstance().getDbHelper().deleteOneMsgByMsgID(listData.get(indexOfListView).getId());
				listData.remove(indexOfListView);
				initData();
				notifyDataSetChanged();
			}
			// Dismissed after either action or an unmatched button, so the popup never stays open
			// after a click.
			msgPopMenu.dismiss();
		}
	};
	
	private class ViewHolder{
		TextView Chatting_Item_TxtTime;		// 发送时间
		ImageView Chatting_Item_ImgView_Icon;		// 头像
		TextView Chatting_Item_TxtView_Msg;	// 消息
		/**
		 * Records which layout was inflated; the avatar branch in getView reads it, and it matches
		 * isLeft because of the view type.
		 */
		boolean isLeft=true;
	}
}
