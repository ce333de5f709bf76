/*
 * Shows a list of items as rows of a spinner-style text list, using the item's toString as each
 * row's text. The row layout and its TextView are looked up by resource name at runtime. Each row
 * view is reused with its holder through the view tag. refreshData swaps in a new list, and the
 * base adapter calls read from it.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.pay.Brasaria_GetResId;

public abstract class Brasaria_OpService_Question_Abstract_Adapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 until refreshData is called.
	 */
	private List<T> mObjects = new ArrayList<T>();

	private Context mContext;

	public static class ViewHolder{
		public TextView mTextView;	
	}


	public Brasaria_OpService_Question_Abstract_Adapter(Context context)
	{
		init(context);
	}
	
	public interface IOnItemSelectListener{
		void onItemClick(int pos);
	};

	
	public void refreshData(List<T> objects, int position) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show up here.
		mObjects = objects;
		if(position < 0){
		  position = 0;
		}
        if(position >= mObjects.size()){
            position = mObjects.size();
        }
    }
	private void init(Context context)
	{
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return mObjects.size();
	}


	@Override
	public Object getItem(int position) {
		// Returns the item's toString, which getView then casts back to String.
		return mObjects.get(position).toString();
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; a recycled row gets its
		// holder back from the tag.
		if(convertView == null)
		{
			convertView = mInflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_spiner_item", "layout"),
					null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_spiner_item_text",
					"id"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String strText = (String) getItem(position);
		holder.mTextView.setText(strText);
		return convertView;
	}

}
