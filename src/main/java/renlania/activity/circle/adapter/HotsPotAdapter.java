/*
 * Builds the rows of a hot-topic list from NoChild items. Each row shows the poster's avatar, a
 * shortened title with status markup, a relative time, the forum name, reply counts and the
 * nickname. Each position is inflated and bound once and then kept in cacheMap, so getView ignores
 * convertView. Later calls for that position return the stored view unchanged. Callers supply
 * items through setmList and reach the stored rows through getCacheMap.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renlania.model.circle.notelist.NoChild;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class HotsPotAdapter extends BaseAdapter {
    // 热点列表
    private List<NoChild> mList = new ArrayList<NoChild>();
    /**
     * Maps a list position to the row view already built for it. An entry is never rebound, so a
     * caller that changes the item at a position must drop that entry before the new data can
     * show.
     */
    private HashMap<Integer, View> cacheMap = new HashMap<Integer, View>();

    private Context mContext;

    public HotsPotAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<NoChild> getmList() {
        return mList;
    }

    public void setmList(List<NoChild> mList) {
        // Keeps the given list itself; rows already in cacheMap go on showing the items they were
        // built from.
        this.mList = mList;
    }

    public HashMap<Integer, View> getCacheMap() {
        return cacheMap;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        // A cached position skips inflation and all of the binding below.
        if (cacheMap.containsKey(position)) {
            itemView = cacheMap.get(position);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.hotspot_liet_item, null);
            ImageView hotspot_item_headImg = (ImageView) itemView.findViewById(R.id.hotspot_item_headImg);
            TextView hotspot_item_contentTxt = (TextView) itemView.findViewById(R.id.hotspot_item_contentTxt);
            TextView timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
            TextView hotspot_item_attentionTxt = (TextView) itemView.findViewById(R.id.hotspot_item_attentionTxt);
            TextView hotspot_item_replyTxt = (TextView) itemView.findViewById(R.id.hotspot_item_replyTxt);
            TextView hotspot_item_nameTxt = (TextView) itemView.findViewById(R.id.hotspot_item_nameTxt);

            // Without a non-empty icon URL the avatar keeps the layout's own image; otherwise the
            // image is cropped square, with the placeholder shown while loading and on failure.
            if (mList.get(position).getUserIcon() != null && !"".equals(mList.get(position).getUserIcon())) {
                Picasso.with(mContext).load(mList.get(position).getUserIcon()).transform(new CropSquareTransformation())
                        .placeholder(R.drawable.circle_load_img)
                        .error(R.drawable.circle_load_img).into(hotspot_item_headImg);
            }

            String circle_Title = mList.get(position).getName();

            if (circle_Title != null && !"".equals(circle_Title)) {
                // Titles under 30 characters show whole. From 30 characters up, only the first 25
                // are kept plus "...", so a 40-character title becomes 28 characters. The markup
                // from getResourceImg is then appended, and getSpanned turns the result into
                // styled text.
                if (circle_Title.length() < 30) {
                    hotspot_item_contentTxt.setText(PublicMethod.getSpanned(mContext, circle_Title + PublicMethod.getResourceImg(mList.get(position).getIsEute(), mList.get(position).getIsTop(), mList.get(position).getType())));

                } else if (circle_Title.length() == 30 || circle_Title.length() > 30) {
                    String newText = circle_Title.substring(0, 25) + "...";

                    hotspot_item_contentTxt.setText(PublicMethod.getSpanned(mContext, newText + PublicMethod.getResourceImg(mList.get(position).getIsEute(), mList.get(position).getIsTop(), mList.get(position).getType())));
                }
            }

            // 设置距离显示时间
            timeTxt.setText(CircleDate.tieziShowDate(mList.get(position).getEt() + ""));

            hotspot_item_attentionTxt.setText(mList.get(position)
                    .getForumName() + "");

            // Shows the reply total over the client count, e.g. 12 and 300 give "12/300".
            hotspot_item_replyTxt.setText(mList.get(position)
                    .getTotalReply() + "/" + mList.get(position).getClientCount());

            hotspot_item_nameTxt.setText(mList.get(position)
                    .getNickname() + "");

            // The row is stored only after binding, so later calls for this position return the
            // filled row.
            cacheMap.put(position, itemView);
        }
        return itemView;
    }
}
