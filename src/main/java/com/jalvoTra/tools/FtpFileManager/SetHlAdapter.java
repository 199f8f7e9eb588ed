/*
 * Feeds a list view of transfers, where each row shows a file name, the bytes sent against the
 * total in a unit picked from the total, a percentage and a progress bar. Three parallel lists,
 * kept by reference, are read at the same position, so each must hold at least as many entries as
 * fileNames. Rows are recycled through a tag holder.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class SetHlAdapter extends BaseAdapter {

	private LayoutInflater lInf;
	private List<String> fileNames;
	/**
	 * Bytes sent and total bytes for each row, indexed like fileNames.
	 */
	private List<Long> tSend, tLength;
	
	public SetHlAdapter(Context context, List<String> fileNames, List<Long> sends, List<Long> lengths) {
		lInf = LayoutInflater.from(context);
		this.fileNames = fileNames;
		tSend = sends;
		tLength = lengths;
		
	}
	
	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int id) {
		return fileNames.get(id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    viewHolder hl;
	    double iSend, iLength;
		int ipercent;
	    
	    // Only a fresh row is inflated and searched for its views; a recycled row gets them back
	    // from its tag.
	    if (convertView == null)
	    {
	    	convertView = lInf.inflate(R.layout.dl_list, null); 
	    	hl = new viewHolder();
	    	hl.tView05 = (TextView)convertView.findViewById(R.id.text05);
	    	hl.tView06 = (TextView)convertView.findViewById(R.id.text06);
	    	hl.tView07 = (TextView)convertView.findViewById(R.id.text07);
	    	hl.pBar01= (ProgressBar)convertView.findViewById(R.id.pBar);
	    	
	    	convertView.setTag(hl);
	    }
	    else
	    {
	    	hl = (viewHolder) convertView.getTag();
	    }

	    iSend=tSend.get(position);
	    iLength=tLength.get(position);
	    // Example: 512 of 2048 gives 25, which also drives the bar, and the size column reads
	    // 0.5KB/2.0KB. The cast truncates, so 2047 of 2048 still shows 99.
	    ipercent=(int)(100.0*iSend/iLength);
	    DecimalFormat df = new DecimalFormat("0.0");
		
		hl.tView05.setText(fileNames.get(position) + "   ");
		hl.tView07.setText(String.valueOf(ipercent)+"%");
		// transferred/total, scaled to the unit of the total size
		if(tLength.get(position) < 1024)
			hl.tView06.setText(String.valueOf(iSend) + "b/" + String.valueOf(iLength) + "B");
		else if(tLength.get(position) >= 1024 && tLength.get(position) < 1048576)
			hl.tView06.setText(df.format(iSend/1024) + "KB/" + df.format(iLength/1024) + "KB");
		else if(tLength.get(position) >= 1048576 && tLength.get(position) < 1073741824)
			hl.tView06.setText(df.format(iSend/1048576) + "MB/" + df.format(iLength/1048576) + "MB");
		else
			hl.tView06.setText(df.format(iSend/1073741824) + "GB/" + df.format(iLength/1073741824) + "GB");
		
		hl.pBar01.setProgress(ipercent);
		
		return convertView;
	}

	
	/**
	 * Caches the row's views so getView skips the view lookups when a row is reused.
	 */
	public class viewHolder{
		TextView tView05, tView06, tView07;
		ProgressBar pBar01;
	}

	
}
