/*
 * Feeds a file browser list, where each row shows an icon chosen by a type string, the name, a
 * modified time, a scaled size and a three-letter permission mask. Six parallel lists, kept by
 * reference, are read at the same position, so each needs at least as many entries as items. The
 * "." and ".." entries get the folder icon and blank columns, other directories get the folder
 * icon and no size, and files get an icon by type plus a size. Rows are recycled through a tag
 * holder, so the branches clear the columns they leave empty.
 */
package com.jalvoTra.tools.FtpFileManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SetMyAdapter extends BaseAdapter {

	private LayoutInflater lInf;
	private List<String> items, paths;
	private List<String> types;
	private List<Integer> perms;	// "0~7" for the presentation of file permissions 
	private List<Long> sizes;
	private List<Long> times;
	
	/**
	 * Two decimals for the KB, MB and GB sizes in the size column.
	 */
	DecimalFormat nf = new DecimalFormat( "0.00" ); 

    /**
     * Decoded once in the constructor and shared by all rows, so getView only assigns bitmaps.
     */
    private Bitmap icoD, icoF, icoA, icoV, icoI, icoT, icoZ;

	
	public SetMyAdapter(Context context,
						List<String> items,
						List<String> paths,
						List<Long> sizes,
						List<String> types,
						List<Integer> perms,
						List<Long> times) {
		lInf = LayoutInflater.from(context);
		this.items = items;
		this.paths = paths;
		this.sizes = sizes;
		this.types = types;
		this.perms = perms;
		this.times = times;

        // Icons bound to the rows.
    	icoD = BitmapFactory.decodeResource(context.getResources(), R.drawable.docus);
    	icoF = BitmapFactory.decodeResource(context.getResources(), R.drawable.files);
    	icoA = BitmapFactory.decodeResource(context.getResources(), R.drawable.music);
    	icoV = BitmapFactory.decodeResource(context.getResources(), R.drawable.movie);
        icoI = BitmapFactory.decodeResource(context.getResources(), R.drawable.images);
        icoT = BitmapFactory.decodeResource(context.getResources(), R.drawable.texts);
        icoZ = BitmapFactory.decodeResource(context.getResources(), R.drawable.zip);
        
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    vHolder Holder;
	    
	    // Only a new row is inflated and searched for its views; a recycled one takes them from
	    // its tag.
	    if (convertView == null)
	    {
	    	convertView = lInf.inflate(R.layout.file_list, null); 
	    	Holder = new vHolder();
	    	Holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	    	Holder.tView01 = (TextView)convertView.findViewById(R.id.text01);
	    	Holder.tView02 = (TextView)convertView.findViewById(R.id.text02);
			Holder.tView03 = (TextView)convertView.findViewById(R.id.text03);
			Holder.tView04 = (TextView)convertView.findViewById(R.id.text04);
	    	
	    	convertView.setTag(Holder);
	    }
	    else
	    {
	    	Holder = (vHolder) convertView.getTag();
	    }

		// icon by type, plus size, date and permission columns
	    	
	    	if(items.get(position).equals("."))//conditional for folder
	        {
	            // The current and parent entries carry no size, date or permissions, so all three
	            // columns are cleared.
	            Holder.icon.setImageBitmap(icoD);
	        	Holder.tView01.setText(".");
	        	Holder.tView02.setText("");
				Holder.tView03.setText("");
				Holder.tView04.setText("");
	        }
	    	else if(items.get(position).equals("..")){//conditional for folder
	    		Holder.icon.setImageBitmap(icoD);
		    	Holder.tView01.setText("..");
		    	Holder.tView02.setText("");
				Holder.tView03.setText("");
				Holder.tView04.setText("");
	    	}
	    	else{
	    		// Directories still get the date and permission columns filled below, but they
	    		// blank the size column that a recycled file row may have left.
	    		if(types.get(position)=="directory"){	//conditional for folder
	    	    	Holder.icon.setImageBitmap(icoD);
		        	Holder.tView01.setText(items.get(position));
					Holder.tView03.setText("");
	    		}else{ //file
	    	        if(types.get(position)=="text" )//txt
	    	        	Holder.icon.setImageBitmap(icoT);
	    	        else if(types.get(position)=="audio" )//audio
	    	        	Holder.icon.setImageBitmap(icoA);
	    	        else if(types.get(position)=="video" )//video
	    	        	Holder.icon.setImageBitmap(icoV);
	    	        else if(types.get(position)=="image" )//photo
	    	        	Holder.icon.setImageBitmap(icoI);
	    	        else if(types.get(position)=="zip" )//zip
	    	        	Holder.icon.setImageBitmap(icoZ);
	    	        else //other files
	    	        	Holder.icon.setImageBitmap(icoF);

		        	Holder.tView01.setText(items.get(position));
					// Sizes under 1024 are shown in bytes; larger ones are divided by the unit
					// below the next bound, so 1536 shows as 1.50KB and 3145728 as 3.00MB.
					if(sizes.get(position) < 1024)
						Holder.tView03.setText(String.valueOf(sizes.get(position)) + "Byte");
					else if(sizes.get(position) >= 1024 && sizes.get(position) < 1048576)
						Holder.tView03.setText(nf.format(((float)sizes.get(position))/1024.0) + "KB");
					else if(sizes.get(position) >= 1048576 && sizes.get(position) < 1073741824)
						Holder.tView03.setText(nf.format(((float)sizes.get(position))/1048576.0) + "MB");
					else
						Holder.tView03.setText(nf.format(((float)sizes.get(position))/1073741824.0) + "GB");
	    		}

        	// times holds milliseconds since the epoch, shown as year/month/day and 24-hour time.
        	Date date = new Date(times.get(position));
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
        	Holder.tView02.setText(sdf.format(date));
        	/*
        	0   --- no access
			1   --x execute
			2   -w- write
			3   -wx write+execute
			4   r-- read
			5   r-x read+execute
			6   rw- read+write
			7   rwx read+write+execute*/
			switch (perms.get(position)) {
				// perms holds one octal digit, matched to its rwx form as in the table above; a
				// value outside 0 to 7 matches no case and leaves the column's previous text.
				case 0:
					Holder.tView04.setText("---");
					break;
				case 1:
					Holder.tView04.setText("--x");
					break;
				case 2:
					Holder.tView04.setText("-w-");
					break;
				case 3:
					Holder.tView04.setText("-wx");
					break;
				case 4:
					Holder.tView04.setText("r--");
					break;
				case 5:
					Holder.tView04.setText("r-x");
					break;
				case 6:
					Holder.tView04.setText("rw-");
					break;
				case 7:
					Holder.tView04.setText("rwx");
					break;
			}
	    	}

		
		return convertView;
	}

	/**
	 * Caches a row's icon and four text columns: name, date, size and permissions.
	 */
	public class vHolder{
		ImageView icon;
		TextView tView01, tView02, tView03, tView04;
	}
	
}
