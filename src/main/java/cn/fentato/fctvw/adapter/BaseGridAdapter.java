/*
 * Binds a list of menu entries to a grid, one cell per entry showing its title and an image loaded
 * from the entry's picture address through xUtils. The adapter reads the caller's list directly,
 * so the count and the cells follow that list each time the grid is told its data changed. Each
 * cell is inflated once and then reused through a holder kept in the view's tag.
 */
package cn.fentato.fctvw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.bean.MenuBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 菜单网格（首页菜单、生活服务）   ==》   数据适配器（图标 + 标题）
 */
public class BaseGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; a null list makes getCount throw.
     */
    private List<MenuBean.MytestBean> list;
    private ImageOptions imageOptions;

    /**
     * imageOptions：加载图标的显示方式，传 null 时用 xUtils 默认方式
     */
    public BaseGridAdapter(Context context, List<MenuBean.MytestBean> list, ImageOptions imageOptions) {
        this.context = context;
        this.list = list;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its holder in the tag, so the lookups by id run only
        // when a new cell is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_base_grid, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
            holder.title = (TextView) convertView.findViewById(R.id.grid_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).getTitle());
        x.image().bind(holder.img, list.get(position).getPic(), imageOptions);
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
    }
}
