/*
 * Lists the user's status entries as rows showing a date, a tag line taken from the transmit
 * message, and the message body rendered as HTML. The body is passed through
 * PublicMethod.getHtmlContext and then Html.fromHtml, which uses an HtmlImageGetter given the
 * row's TextView and a placeholder drawable for inline images. The class-level deprecation
 * suppression covers getDrawable(int) and the three-argument Html.fromHtml used here.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlania.model.circle.mystates.MyStatus;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.htmlcontent.HtmlImageGetter;

@SuppressWarnings("deprecation")
public class MyStatusAdapter extends BaseAdapter {
    private List<MyStatus> mList = new ArrayList<MyStatus>();
    private Context context;

    public MyStatusAdapter(Context context) {
        this.context = context;
    }

    public List<MyStatus> getmList() {
        return mList;
    }

    public void setmList(List<MyStatus> mList) {
        this.mList = mList;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new FriendView is made on every call, but it is replaced by the tag's holder when a
        // view is recycled.
        FriendView friendView = new FriendView();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_my_status_item, null);

            friendView.mystatus_timeText = (TextView) convertView.findViewById(R.id.mystatus_timeText);
            friendView.mystatus_tabText = (TextView) convertView.findViewById(R.id.mystatus_tabText);
            friendView.mystatus_contentText = (TextView) convertView.findViewById(R.id.mystatus_contentText);

            convertView.setTag(friendView);
        } else {
            friendView = (FriendView) convertView.getTag();
        }

        // The creation time is formatted by CircleDate.mystatusShowDate.
        friendView.mystatus_timeText.setText(CircleDate.mystatusShowDate(mList.get(position).getCt()));

        // A null transmit message clears the tag line, so a recycled row does not keep the
        // previous row's text.
        if (mList.get(position).getTransmitMsg() != null) {
            friendView.mystatus_tabText.setText(mList.get(position).getTransmitMsg());
        } else {
            friendView.mystatus_tabText.setText("");
        }

        if (mList.get(position).getMsg() != null) {
            friendView.mystatus_contentText.setText(mList.get(position).getMsg());
/////////////////////显示图片返回字符串//////////////////////////////////////////
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.placeholder);
            // Image tags are resolved by HtmlImageGetter, with defaultDrawable as the placeholder;
            // the null TagHandler leaves any unknown tags to Html's default handling.
            Spanned sp = Html.fromHtml(PublicMethod.getHtmlContext(mList.get(position).getMsg()), new HtmlImageGetter(context,
                    friendView.mystatus_contentText, defaultDrawable),null);
            friendView.mystatus_contentText.setText(sp);
        } else {
            // A null message clears the body for the same recycling reason as the tag line.
            friendView.mystatus_contentText.setText("");
        }
        return convertView;
    }

    /**
     * Holds the three text views, found once when the row is inflated.
     */
    class FriendView {
        TextView mystatus_timeText;
        TextView mystatus_tabText;
        TextView mystatus_contentText;
    }
}
