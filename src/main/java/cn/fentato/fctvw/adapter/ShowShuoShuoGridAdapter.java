/*
 * Supplies a grid of images, one cell per URL string in the list. Each getView inflates
 * item_show_grid, logs the path and has xUtils bind that URL to the cell's ImageView.
 */
package cn.fentato.fctvw.adapter;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.SysUtils;

import java.util.List;

import org.xutils.x;

public class ShowShuoShuoGridAdapter extends BaseAdapter {
	private FragmentActivity context;
	private List<String> list;
	private int wh;
	
	public ShowShuoShuoGridAdapter(FragmentActivity context,List<String> list){
		this.context = context;
		this.list = list;
		// Splits the screen width, minus 99 dp of margins, into three columns. On a 1080-pixel
		// screen where Dp2Px returns 297, wh is (1080 - 297) / 3 = 261 after integer division.
		wh = (SysUtils.getScreenWidth(context)-SysUtils.Dp2Px(context,99))/3;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View conView = LayoutInflater.from(context).inflate(R.layout.item_show_grid,null);
		ImageView img = (ImageView)conView.findViewById(R.id.img);
		Log.i("ShuoShuoActivity","展示的图片路径---"+list.get(position));
		x.image().bind(img,list.get(position));

		return conView;
	}
}
