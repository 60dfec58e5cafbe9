/*
 * Binds recent-conversation rows, each a map of string keys to values, to a row with a title, the
 * latest message, a date, an unread badge and an avatar. getView sets the shared holder field,
 * then SetInfoByPosition copies the row's map into instance fields. setNotReadNum and
 * SetImgInfoByPosition read those fields afterward, so that order must be kept. A row with a reply
 * message type or a dynamic content type is treated as a circle notification, which changes its
 * title, text, unread query and avatar. Map keys are looked up through string resources, so
 * whatever builds the maps must use the same resource strings.
 */
package renlania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class OneListViewAdapter extends BaseAdapter {

    private Context context;

    private String TAG = "OneListViewAdapter";
    /**
     * Holds the holder of the row being bound; the helper methods write to the views through it.
     */
    ViewHolder holder;

    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();

    /**
     * These fields carry the current row's values between the helpers and are overwritten on each
     * bind.
     */
    private String userName;
    private String nickName;
    private String msgContent;
    private String msgType;
    private String contentType;
    private String content;

    public ArrayList<HashMap<String, String>> getListData() {
        return listData;
    }

    public void setListData(ArrayList<HashMap<String, String>> listData) {
        this.listData = listData;
    }

    private String dateStr;

    public OneListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setListData(null) shows no rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.one_list_item, null);
            holder = new ViewHolder();
            holder.One_ListItem_TxtName = (TextView) convertView.findViewById(R.id.One_ListItem_TxtName);
            holder.One_ListItem_TxtSign = (TextView) convertView.findViewById(R.id.One_ListItem_TxtSign);
            holder.One_ListItem_TxtTime = (TextView) convertView.findViewById(R.id.One_ListItem_TxtTime);
            holder.One_Listitem_MsgNum = (TextView) convertView.findViewById(R.id.One_Listitem_MsgNum);
            holder.One_Listitem_ImgIcon = (ImageView) convertView.findViewById(R.id.One_Listitem_ImgIcon);
            convertView.setTag(holder);

        } else {
            // Either branch leaves holder pointing at this row's views before SetInfoByPosition
            // writes through it below.
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position初始化组件
        SetInfoByPosition(position);

        return convertView;
    }

    private class ViewHolder {
        TextView One_ListItem_TxtName;
        TextView One_ListItem_TxtSign;
        TextView One_ListItem_TxtTime;
        ImageView One_Listitem_ImgIcon;
        TextView One_Listitem_MsgNum;
    }

    /**
     * 根据position初始化组件
     *
     * @param position
     */
    private void SetInfoByPosition(int position) {
        // Each key is a string resource; a key missing from the map yields null, and the update of
        // the view that depends on it is skipped.
        userName = listData.get(position).get(context.getString(R.string.MsgInfoTitleUserName));
        nickName = listData.get(position).get(context.getString(R.string.MsgInfoTitleNickName));
        msgContent = listData.get(position).get(context.getString(R.string.MsgInfoTitleMsgContent));
        msgType = listData.get(position).get(context.getString(R.string.MsgInfoTitleMsgType));
        contentType = listData.get(position).get(context.getString(R.string.MsgInfoTitleContentType));
        content = listData.get(position).get(context.getString(R.string.MsgInfoTitleContent));
        String date = listData.get(position).get(context.getString(R.string.MsgInfoTitleDate));
        if (date != null && !"".equals(date)) {
            // Parses the stored full timestamp and keeps only the date part for display.
            dateStr = MyDate.getStrDateWithoutHour(MyDate.strToDateLong(date));
        }

        // 消息提醒
        if (userName != null) {
            // Runs after contentType is assigned above, because setNotReadNum reads that field
            // rather than a parameter.
            setNotReadNum(userName, msgType);
        }

        // 用户昵称
        if (nickName != null) {
            if (PublicMethod.isREPLY(msgType) || PublicMethod.isDynamic(contentType)) {
                holder.One_ListItem_TxtName.setText("圈子通知");
            } else {
                holder.One_ListItem_TxtName.setText(nickName);
            }
        }

        // 最新的消息内容
        if (msgContent != null && !"".equals(msgContent)) {
            if (PublicMethod.isREPLY(msgType) || PublicMethod.isDynamic(contentType)) {
                // For circle rows msgContent holds a floor number that is shown plus one, so "4"
                // appears as floor 5. It must parse as an integer or Integer.valueOf throws
                // NumberFormatException.
                holder.One_ListItem_TxtSign.setText(nickName + "在帖子《" + content + "》" + (Integer.valueOf(msgContent + "") + 1) + "楼中回复了你");
            } else {
                // Ordinary messages pass through analysisFace and are set as SPANNABLE so the
                // spans it returns are kept.
                holder.One_ListItem_TxtSign.setText(PublicMethod.analysisFace(context, msgContent), TextView.BufferType.SPANNABLE);
            }
        }

        // 显示消息发送的时间
        if (dateStr != null) {
            holder.One_ListItem_TxtTime.setText(dateStr);
        }
        SetImgInfoByPosition(position);
    }

    /**
     * 设置提醒消息的个数
     *
     * @param userName
     * @param msgType
     */
    private void setNotReadNum(String userName, String msgType) {

        DbHelper db = MyApplication.getInstance().getDbHelper();
        int numOfMsgNotRead;

        // Circle rows count unread replies by message type alone; other rows count by both user
        // name and message type.
        if (PublicMethod.isREPLY(msgType) || PublicMethod.isDynamic(contentType)) {

            // 圈子消息提醒个数
            numOfMsgNotRead = db.searchNotReadReplyMsgNumByUserName(msgType);
        } else {

            // 消息提醒个数
            numOfMsgNotRead = db.searchNotReadMsgNumByUserName(userName, msgType);
        }

        // Zero or less hides the badge with INVISIBLE, which keeps its layout space. Counts from
        // 99 up show "99+", so 98 shows "98" and 99 shows "99+".
        if (numOfMsgNotRead <= 0) {
            holder.One_Listitem_MsgNum.setVisibility(View.INVISIBLE);
        } else if (numOfMsgNotRead >= 99) {
            holder.One_Listitem_MsgNum.setVisibility(View.VISIBLE);
            holder.One_Listitem_MsgNum.setText("99+");
        } else {
            holder.One_Listitem_MsgNum.setVisibility(View.VISIBLE);
            holder.One_Listitem_MsgNum.setText(numOfMsgNotRead + "");
        }
    }

    /**
     * 根据position初始化图片组件
     *
     * @param position
     */
    private void SetImgInfoByPosition(int position) {
        // One fixed user name always gets the launcher icon and skips the image lookup.
        if ("爱宠小助手".equals(userName)) {
            holder.One_Listitem_ImgIcon.setImageResource(R.drawable.ic_launcher);
            return;
        }

        String imageId = listData.get(position).get(context.getString(R.string.MsgInfoTitleImg));
        // 图片相关数据
        String imageurl = "";
        // The image value is parsed as head-image data; only the first entry's small-image name is
        // used, and no entries leave the url empty.
        if (OneUserInfoJsonParser.parserHeadImg(imageId).size() != 0) {
            // 显示第一张头像
            imageurl = OneUserInfoJsonParser.parserHeadImg(imageId).get(0).getSmallImage();
        }
        PublicMethod.outLog(TAG, "图片id： " + imageurl);

        if (imageurl != null && !"".equals(imageurl)) {

            String url = "http://files.example/pet-file-server/get/" + imageurl;

            // Circle rows show a bundled image even when a url exists; only other rows load the
            // remote avatar.
            if (PublicMethod.isREPLY(msgType) || PublicMethod.isDynamic(contentType)) {
                Picasso.with(context).load(R.drawable.circle_load_img)
                        .transform(new CropSquareTransformation())
                        .placeholder(R.drawable.man_icon)
                        .into(holder.One_Listitem_ImgIcon);
            } else {
                Picasso.with(context).load(url)
                        .transform(new CropSquareTransformation())
                        .placeholder(R.drawable.man_icon)
                        .error(R.drawable.man_icon).into(holder.One_Listitem_ImgIcon);
            }
        } else {
            // A null or empty image name shows the bundled man icon.
            Picasso.with(context).load(R.drawable.man_icon)
                    .transform(new CropSquareTransformation())
                    .placeholder(R.drawable.man_icon).into(holder.One_Listitem_ImgIcon);
        }


    }

}
