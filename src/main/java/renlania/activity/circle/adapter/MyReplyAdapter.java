/*
 * Lists reply posts from NoChild items; each row shows the poster's avatar, nickname, a formatted
 * creation date, the title, and the reply total over the client count. Tapping the avatar compares
 * the item's user id with the id stored in CommonsharedPreferences. A match opens
 * MyHomePageActivity; any other id opens FriendStatusDetailActivity with that id in the "userId"
 * extra. Rows are recycled through a FriendView tag.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.FriendStatusDetailActivity;
import renlania.activity.circle.MyHomePageActivity;
import renlania.model.circle.notelist.NoChild;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.date.CircleDate;

public class MyReplyAdapter extends BaseAdapter {
    private List<NoChild> mList = new ArrayList<NoChild>();
    private Context context;

    /**
     * Gives the current user's id for the avatar click test.
     */
    private CommonsharedPreferences cmSp;

    public MyReplyAdapter(Context context) {
        this.context = context;
        cmSp = new CommonsharedPreferences(context);
    }

    public List<NoChild> getmList() {
        return mList;
    }

    public void setmList(List<NoChild> mList) {
        this.mList = mList;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position rather than the NoChild; callers read items through getmList.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendView friendView = null;

        if (convertView == null) {
            friendView = new FriendView();

            convertView = LayoutInflater.from(context).inflate(R.layout.circle_my_reply_item, null);

            friendView.myreply_photo = (ImageView) convertView.findViewById(R.id.circle_my_reply_photo);
            friendView.myreply_nickName = (TextView) convertView.findViewById(R.id.circle_my_reply_nickname);
            friendView.myreply_contextText = (TextView) convertView.findViewById(R.id.circle_my_reply);
            friendView.myreply_timeMinute = (TextView) convertView.findViewById(R.id.circle_my_reply_minute);
            friendView.myreply_timeMonth = (TextView) convertView.findViewById(R.id.circle_my_reply_month);

            convertView.setTag(friendView);
        } else {
            friendView = (FriendView) convertView.getTag();
        }

        // myreply_timeMinute receives the counts, e.g. 3 replies and 120 clients give "3/120".
        friendView.myreply_timeMinute.setText(mList.get(position).getTotalReply() + "/" + mList.get(position).getClientCount());

        // The avatar is loaded only for a non-empty URL, with the placeholder shown while loading
        // and on failure.
        if (mList.get(position).getUserIcon() != null && !"".equals(mList.get(position).getUserIcon())) {
            Picasso.with(context).load(mList.get(position).getUserIcon()).placeholder(R.drawable.circle_load_img).error(R.drawable.circle_load_img).into(friendView.myreply_photo);
        }

        // Each text field below is set only when its value is non-empty; otherwise the view keeps
        // whatever text it already held.
        if (!TextUtils.isEmpty(mList.get(position).getNickname())) {
            friendView.myreply_nickName
                    .setText(mList.get(position).getNickname() + "");
        }
        if (!TextUtils.isEmpty(mList.get(position).getCt())) {
            // The creation time is formatted by CircleDate.tieziDetailShowDate.
            friendView.myreply_timeMonth.setText(CircleDate.tieziDetailShowDate(mList.get(position).getCt()) + "");
        }
        if (!TextUtils.isEmpty(mList.get(position).getName())) {
            friendView.myreply_contextText
                    .setText(mList.get(position).getName() + "");
        }

        // A new listener on each bind captures this call's position rather than the one the
        // recycled view last showed.
        friendView.myreply_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the intent for another user's page carries the userId extra; the intent for
                // the user's own page carries none.
                if (mList.get(position).getUserId().equals(cmSp.getUserId())) {
                    intent.setClass(context, MyHomePageActivity.class);
                } else {
                    intent.putExtra("userId", mList.get(position).getUserId());
                    intent.setClass(context, FriendStatusDetailActivity.class);
                }

                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's five child views, found once when the row is inflated.
     */
    class FriendView {
        ImageView myreply_photo;
        TextView myreply_nickName;
        TextView myreply_timeMinute;
        TextView myreply_timeMonth;
        TextView myreply_contextText;
    }
}
