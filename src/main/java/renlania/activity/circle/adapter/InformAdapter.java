/*
 * Fills notification rows with an avatar, a nickname, a reply sentence and a time, reading each
 * field from the NotificationInfo at the row's position. The constructor keeps the caller's list
 * as given, so the caller changes rows by editing that list and calling notifyDataSetChanged. Each
 * inflated row carries a ViewHolder tag so its child views are found only once.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.activity.circle.msgutil.NotificationInfo;
import renlania.ui.R;

public class InformAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotificationInfo> list;

    public InformAdapter(Context context, List<NotificationInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_inform_listview_item, null);
            holder = new ViewHolder();
            holder.nickName = (TextView) convertView.findViewById(R.id.notification_item_nickname);
            holder.msgContent = (TextView) convertView.findViewById(R.id.notification_item_msg_content);
            holder.time = (TextView) convertView.findViewById(R.id.notification_item_time);

            holder.userPicture = (ImageView) convertView.findViewById(R.id.inform_item_headImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The app icon stands in while the avatar loads and when loading fails.
        Picasso.with(mContext).load(list.get(position).getImgUrl()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.userPicture);
        holder.nickName.setText(list.get(position).getNickName());

        // The sentence joins the nickname, the getContent value and a floor number. msgContent is
        // parsed as an integer and raised by one, so "4" shows 5. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (list.get(position).getMsgContent() != null && !"".equals(list.get(position).getMsgContent())) {
            holder.msgContent.setText(list.get(position).getNickName() + "在帖子《" + list.get(position).getContent() + "》" + (Integer.valueOf(list.get(position).getMsgContent() + "") + 1) + "楼中回复了你");
        }
        String time = list.get(position).getTime();
        // A null time clears the field, so a recycled row does not keep the previous row's time.
        if (time == null) {
            holder.time.setText("");
        } else {
            holder.time.setText(time);
        }
        return convertView;
    }

    /************************************** 容器 **********************************************/

    private class ViewHolder {
        /**
         * Holds the row's child views, found once when the row is inflated.
         */
        ImageView userPicture;
        TextView nickName;
        TextView time;
        TextView msgContent;
    }
}
