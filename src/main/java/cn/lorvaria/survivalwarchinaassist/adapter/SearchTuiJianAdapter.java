/*
 * Turns a list of strings into views for an adapter view: each item is a single TextView inflated
 * from gv_tuijian. Its holder is stored as the view's tag, so recycled items skip inflation and
 * only get new text.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.R;

import java.util.List;

public class SearchTuiJianAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> listString;
	
	public SearchTuiJianAdapter(Context context,List<String> listString){
		mContext = context;
		this.listString = listString;
	}

	@Override
	public int getCount() {
		return listString.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A new item is inflated only when no recycled view is offered. The inflated TextView is
		// itself the whole item, so its tag holds the holder that later calls read back.
		if(convertView == null){
			viewholder = new ViewHolder();
			//初始化控件
			viewholder.btn_tuijian = (TextView) LayoutInflater.from(mContext).inflate(R.layout.gv_tuijian, parent, false);
			viewholder.btn_tuijian.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind, so a recycled view never keeps the string of the position it
		// showed before.
		viewholder.btn_tuijian.setText(listString.get(position));
		return viewholder.btn_tuijian;
	}
	
	private class ViewHolder{
		TextView btn_tuijian;
	}

}
