/*
 * Binds contact users to rows that show a nickname, a signature, an avatar and an optional
 * letter-group header. The avatar is the first image record's small-image name appended to the
 * file-server prefix. When there is no such name, a bundled icon chosen by sex is shown instead.
 * Sex also picks the placeholder and error icon while a remote image loads. A header appears only
 * where a row's sort key differs from the previous row's, so the list must already be sorted by
 * that key for each group to get a single header.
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

import java.util.List;

import renlania.model.ImageInfo;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class MyUserListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored by reference, not copied; getListDate returns this same list so the owner can change
     * it and then call notifyDataSetChanged.
     */
    private List<User> listDate;
    private Context context;

    public MyUserListAdapter(Context context, List<User> listDate) {
        /* 构造函数所做的工作就是初始化成员变量listDate */
        /* 将上下文传入的listDate 赋给本类的listDate */
        this.inflater = LayoutInflater.from(context);
        this.listDate = listDate;
        this.context = context;
    }

    public List<User> getListDate() {
        return listDate;
    }

    @Override
    public int getCount() {
        // The count reads the list size directly, so the list passed to the constructor must not
        // be null.
        return listDate.size();
    }

    @Override
    public Object getItem(int position) {
        return listDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is local here, so each row writes only to its own cached views.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.four_list_item, null);

            // 获取组件，实例化组件
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.Four_ListItem_TxtName = (TextView) convertView.findViewById(R.id.Four_ListItem_TxtName);
            holder.Four_ListItem_TxtSign = (TextView) convertView.findViewById(R.id.Four_ListItem_TxtSign);
            holder.Four_Listitem_ImgIcon = (ImageView) convertView.findViewById(R.id.Four_Listitem_ImgIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 昵称
        holder.Four_ListItem_TxtName.setText(listDate.get(position).getNickname());

        // 个性签名
        if (listDate.get(position).getSignature() != null) {
            // A null signature shows a fixed placeholder sentence instead; an empty string is
            // shown as it is.
            holder.Four_ListItem_TxtSign.setText(listDate.get(position).getSignature());
        } else {
            holder.Four_ListItem_TxtSign.setText("此人暂无发表状态哦");
        }
        // 头像
        List<ImageInfo> infos = listDate.get(position).getImags();
        // Only the first image record is used as the avatar; a null or empty list falls through to
        // the bundled icon in the outer else.
        if (infos != null && infos.size() > 0) {
            ImageInfo info = infos.get(0);
            if (info != null) {
                String filename = info.getSmallImage();

                // A null or empty small-image name skips the network load and uses the bundled
                // icon for the user's sex.
                if (filename != null && filename.length() > 0) {
                    String url = "http://files.example/pet-file-server/get/" + filename;

                    // "female" selects the women icon as placeholder and error image; "male" and
                    // any other value, including null, use the man icon.
                    if ("male".equals(listDate.get(position).getSex())) {
                        Picasso.with(context).load(url)
                                .placeholder(R.drawable.man_icon)
                                .transform(new CropSquareTransformation())
                                .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
                    } else if ("female".equals(listDate.get(position).getSex())) {
                        Picasso.with(context).load(url)
                                .transform(new CropSquareTransformation())
                                .placeholder(R.drawable.women_icon)
                                .error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
                    } else {
                        Picasso.with(context).load(url)
                                .transform(new CropSquareTransformation())
                                .placeholder(R.drawable.man_icon)
                                .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
                    }

                } else {

                    // Same sex rule as above, but here the bundled icon itself is the image, still
                    // cropped square so it matches the size of loaded avatars.
                    if ("male".equals(listDate.get(position).getSex())) {
                        Picasso.with(context).load(R.drawable.man_icon)
                                .transform(new CropSquareTransformation())
                                .placeholder(R.drawable.man_icon)
                                .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
                    } else if ("female".equals(listDate.get(position).getSex())) {
                        Picasso.with(context).load(R.drawable.women_icon)
                                .transform(new CropSquareTransformation())
                                .placeholder(R.drawable.women_icon)
                                .error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
                    } else {
                        Picasso.with(context).load(R.drawable.man_icon)
                                .transform(new CropSquareTransformation())
                                .placeholder(R.drawable.man_icon)
                                .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
                    }

                }
            }

        } else {
            if ("male".equals(listDate.get(position).getSex())) {
                Picasso.with(context).load(R.drawable.man_icon)
                        .transform(new CropSquareTransformation())
                        .placeholder(R.drawable.man_icon)
                        .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
            } else if ("female".equals(listDate.get(position).getSex())) {
                Picasso.with(context).load(R.drawable.women_icon)
                        .transform(new CropSquareTransformation())
                        .placeholder(R.drawable.women_icon)
                        .error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
            } else {
                Picasso.with(context).load(R.drawable.man_icon)
                        .transform(new CropSquareTransformation())
                        .placeholder(R.drawable.man_icon)
                        .error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
            }

        }

        String currentStr = listDate.get(position).getNameSort();
        // The first row is compared against a single space, so it gets a header unless its own
        // sort key is that space.
        String previewStr = (position - 1) >= 0 ? listDate.get(position - 1).getNameSort() : " ";
        // Example: sort keys A, A, B give headers at positions 0 and 2 only. A null key on either
        // side hides the header.
        if ((currentStr != null) && (previewStr != null)
                && !(previewStr.equals(currentStr))) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the four views found at inflate time so recycled rows skip findViewById.
     */
    private class ViewHolder {

        private TextView alpha;
        TextView Four_ListItem_TxtName;
        TextView Four_ListItem_TxtSign;
        ImageView Four_Listitem_ImgIcon;
    }
}
