/*
 * Binds a list of CheckDTO items to rows showing a picture resource, a name, a date and a yes
 * text. A row whose getYn() is 1 has its name struck through and shown in grey, and any other
 * value restores normal dark text. Tapping the chk icon opens CheckList2 with the item's id and
 * name. The list passed to the constructor is used as is, so its contents decide the row count.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CheckBaseAdapter extends BaseAdapter {
	
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private ArrayList<CheckDTO> data = new ArrayList<CheckDTO>();
	private int layout;
	private LayoutInflater inflater;
	private Context maincon;
	
	
	public CheckBaseAdapter(Context context, int layout, ArrayList<CheckDTO> data){
		this.maincon = context;
		this.layout=layout;
		this.data=data;
		this.inflater = (LayoutInflater)maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, which is why both branches below reset the strike-through flag and
		// the colour.
		if(convertView==null){
			convertView=inflater.inflate(layout, parent, false);
		}
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		imageView.setImageResource(data.get(position).getPicture());

		TextView check_name=(TextView)convertView.findViewById(R.id.check_name);
		TextView ddate=(TextView)convertView.findViewById(R.id.ddate);
		TextView yesno=(TextView)convertView.findViewById(R.id.yesno);
		ImageView chk= (ImageView) convertView.findViewById(R.id.chk);
		
		check_name.setText(data.get(position).getName());
		ddate.setText(data.get(position).getDate());
		yesno.setText(data.get(position).getYes());
		
		
		if(data.get(position).getYn() == 1)
		{
			// OR adds only the strike-through bit and AND-NOT below clears only it; all other
			// paint flags are kept.
			check_name.setPaintFlags(check_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			check_name.setTextColor(Color.rgb(184, 184, 184));
		}
		else
		{

			check_name.setPaintFlags(check_name.getPaintFlags() &~ Paint.STRIKE_THRU_TEXT_FLAG);
			check_name.setTextColor(Color.rgb(76, 76, 76));
		}
		
		 
        //항목의 id와 이름을 넘겨 CheckList2 화면을 연다
        chk.setOnClickListener(new View.OnClickListener() {
                // Reads the item at the final position captured for this bind, and starts the
                // screen from the row view's own context.
                public void onClick(View v) {
                 String idd1 = data.get(position).getId();
                 String check_name = data.get(position).getName();
                 
                    Intent intent1 = new Intent(v.getContext(),CheckList2.class);
                    intent1.putExtra("check_id", idd1 );          
                    intent1.putExtra("check_name", check_name );  
                    v.getContext().startActivity(intent1);
                }
           });
		
		return convertView;
}
				
}
