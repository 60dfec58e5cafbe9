/*
 * Binds friend-request greeting messages to list rows. Each row shows the sender's nickname, a
 * date-only timestamp and a square-cropped avatar, plus either accept/refuse buttons or a status
 * label. getView fills the shared holder field and then calls hideBtn or showBtn, which act on
 * that field, so those two must run only after the holder for the current row is set. A button
 * click calls the XMPP service and writes the new status to the database. When a row changed, it
 * asks the RefreshCallback owner to reload, and the new state appears only after that reload.
 */
package renlania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.RefreshCallback;
import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.model.SayHelloMsg;
import renlania.ui.R;
import renlania.utils.date.MyDate;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class GreetListViewAdapter extends BaseAdapter {

    /**
     * Held by reference; setUsers swaps it without notifying, so the owner must call
     * notifyDataSetChanged afterward for the list to redraw.
     */
    private List<SayHelloMsg> users = new ArrayList<SayHelloMsg>();
    /**
     * Shared across calls: it holds the holder of whichever row getView bound last, and that
     * holder is what hideBtn and showBtn modify.
     */
    ViewHolder holder;

    public List<SayHelloMsg> getUsers() {
        return users;
    }

    public void setUsers(List<SayHelloMsg> users) {
        this.users = users;
    }

    private Context context;
    /**
     * Called after a successful accept or refuse so the owner reloads the messages from the
     * database.
     */
    private RefreshCallback refreshCallback;

    public GreetListViewAdapter(Context context, RefreshCallback refreshCallback) {
        this.context = context;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; otherwise its cached holder
        // is reused, so every visibility and text below must be set again.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.greet_listview_item, null);

            holder = new ViewHolder();
            holder.Greet_ListItem_UserNickName = (TextView) convertView.findViewById(R.id.Greet_ListItem_UserNickName);
            holder.Greet_ListItem_Date = (TextView) convertView.findViewById(R.id.Greet_ListItem_Date);
            holder.Greet_ListItem_Img = (ImageView) convertView.findViewById(R.id.Greet_ListItem_Img);

            holder.bt_pass = (Button) convertView.findViewById(R.id.pass);
            holder.bt_refuse = (Button) convertView.findViewById(R.id.refuse);
            holder.statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status "pass" or "refuse" hides both buttons and shows the matching label; "normal"
        // restores the buttons. The status must be non-null, since equals is called on it.
        if (users.get(position).getIsAgree().equals("pass")) {
            hideBtn("已添加");
        } else if (users.get(position).getIsAgree().equals("refuse")) {
            hideBtn("已拒绝");
        } else if (users.get(position).getIsAgree().equals("normal")) {
            showBtn();
        }


        holder.Greet_ListItem_UserNickName.setText(users.get(position).getNickName());
        // Parses the full stored timestamp and reformats it with the hour part dropped.
        holder.Greet_ListItem_Date.setText(MyDate.getStrDateWithoutHour(MyDate.strToDateLong(users.get(position).getDataTime())));

        // 显示头像
        if (users.get(position).getImgIcon() != null && !"".equals(users.get(position).getImgIcon())) {
            // Only a non-null, non-empty icon name is loaded from the file server; otherwise the
            // bundled man icon is shown, cropped square the same way so both cases size alike.
            String imgurl = "http://files.example/pet-file-server/get/" + users.get(position).getImgIcon();


            Picasso.with(context).load(imgurl).transform(new CropSquareTransformation())
                    .placeholder(R.drawable.man_icon).error(R.drawable.man_icon)
                    .into(
                            holder.Greet_ListItem_Img);

        } else {

            Picasso.with(context).load(R.drawable.man_icon)
                    .transform(new CropSquareTransformation())
                    .placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(
                    holder.Greet_ListItem_Img);

        }

        // Each bind replaces the previous listener, so the captured position matches the row's
        // current item.
        holder.bt_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos对应好友的id，默认是用username
                XmppService.getInstance().aggreeAddFriend(users.get(position).getUserName());
                //加为好友并发送问候语
                XmppService.getInstance().sendMsg(users.get(position).getUserName(), "我是" + HttpUser.Nicname + "，我们已经是朋友啦！");

                // Marks the request accepted for this user and timestamp; the returned count is
                // the number of rows changed, and only a positive count triggers the follow-up
                // steps.
                int cus = MyApplication.getInstance().getDbHelper().changeIsAgreeToTrue(users.get(position).getUserName(), users.get(position).getDataTime());
                // Clears the pending-request flag and updates the user entry before refresh so the
                // reloaded list sees the final state.
                if (cus > 0) {
                    // 修改成功
                    MyApplication.getInstance().getSp().putBooleanValue("contactRequestState", false);
                    MyApplication.getInstance().getUserService().updateUser(users.get(position).getUserName(), "");
                    refreshCallback.refresh();
                }
            }
        });
        holder.bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos对应好友的id，默认是用username
                String userName = users.get(position).getUserName();
                // The database is touched only when the service reports the refusal succeeded;
                // otherwise the row keeps its buttons.
                boolean isRefuse = XmppService.getInstance().refuseFriend(userName);
                if (isRefuse) {
                    DbHelper db = MyApplication.getInstance().getDbHelper();
                    int cus = db.changeIsAgreeToRefuse(userName, users.get(position).getDataTime());
                    if (cus > 0) {
                        // 修改成功
                        refreshCallback.refresh();
                    }
                }

            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView Greet_ListItem_UserNickName;
        TextView Greet_ListItem_Date;
        ImageView Greet_ListItem_Img;

        Button bt_pass;
        Button bt_refuse;
        TextView statusTxt;
    }

    /**
     * GONE removes both buttons from layout so the label takes their place.
     */
    private void hideBtn(String status) {
        holder.bt_pass.setVisibility(View.GONE);
        holder.bt_refuse.setVisibility(View.GONE);
        holder.statusTxt.setVisibility(View.VISIBLE);
        holder.statusTxt.setText(status);

    }

    private void showBtn() {
        holder.bt_pass.setVisibility(View.VISIBLE);
        holder.bt_refuse.setVisibility(View.VISIBLE);
        holder.statusTxt.setVisibility(View.GONE);
    }
}
