/*
 * Merges several section adapters into one flat list in which each section is preceded by a header
 * row taken from headers. Each section occupies its adapter's count plus one position. getItem,
 * getItemViewType and getView walk the sections in insertion order, subtracting each section's
 * size until the position falls inside one. View type 0 is reserved for headers, and each
 * section's own types are shifted into a separate range after it. checkValues is a table read by
 * setCheckValue.
 */
package c5.live.prod;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {
    
    /**
     * LinkedHashMap keeps insertion order, which the position walks and the header indexes both
     * rely on.
     */
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;
	
    /**
     * Indexed as [position][sectionNum] by setCheckValue, where 1 means checked.
     */
    public int[][] checkValues;
    
    private LayoutInflater inflater;
    
    public SeparatedListAdapter(Context context, int[][] checkVal) {
        
    	headers = new ArrayAdapter<String>(context, R.layout.header);
          
    	checkValues = checkVal;
    	Log.d("C5Live","SeparatedListAdapter");
    	inflater  = LayoutInflater.from(context);
    	
    }
    
    public void addSection(String section, Adapter adapter) {

    	Log.d("C5Live","addSection");
    	
        headers.add(section);
        sections.put(section, adapter);
           
    }

    public Object getItem(int position) {    
    	Log.d("C5Live","getItem");
    	
        // Example: section A with 2 items and section B with 3. Position 0 is header A, positions
        // 1 and 2 are A's items 0 and 1, and position 3 becomes 0 after subtracting 3, so it is
        // header B. Positions 4 to 6 are B's items.
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
    	     
            if(position == 0) return section;
            
            if(position < size) return adapter.getItem(position - 1);
    		
            position -= size;        
        }
        
        // A position past the last section yields null.
        return null;
    }

    public int getCount() {
    	 
    	Log.d("C5Live","getCount");
    	
        int total = 0;
        
        // Adds one header row per section, so the example above gives 3 + 4 = 7.
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
  
        return total;
    }

    @Override
	public int getViewTypeCount() {
    	
    	Log.d("C5Live","getViewTypeCount");
    	
    	// assume that headers count as one, then total all sections
        int total = 1;
        
        for(Adapter adapter : this.sections.values()){
            total += adapter.getViewTypeCount();
        }
         
        return total;
    }

    @Override
	public int getItemViewType(int position) {
    
    	Log.d("C5Live","getItemViewType");
    	
        // Example: if A has 1 view type and B has 2, A's rows get type 1, B's rows get types 2 and
        // 3, and getViewTypeCount returns 1 + 1 + 2 = 4.
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) return TYPE_SECTION_HEADER;
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 is returned only for a position past the end.
        return -1;
    }
    
	public boolean areAllItemsSelectable() {
    	
    	Log.d("C5Live","areAllItemsSelectable");
    	
    	
    	return false;
        
    }

    @Override
	public boolean isEnabled(int position) {
    	
    	Log.d("C5Live","IS ENABLED");
    	
        // Header rows are the only disabled rows.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    
        // Counts the sections passed; it indexes headers, which were added in the same order as
        // the sections.
        int sectionnum = 0;
        
        for(Object section : this.sections.keySet()) {
        	
            Adapter adapter = sections.get(section);
            
            int size = adapter.getCount() + 1;
    
            if(position == 0){
            	
            	Log.d("C5Live","getView - HEADERS :"+headers.getView(sectionnum, convertView, parent).getClass().getName());
            	
            	return headers.getView(sectionnum, convertView, parent);
            
            }
            
            if(position < size){
            	
            	
	            // Only in the first two sections, a missing convertView is replaced by an inflated
	            // list_item_check layout and handed to the section adapter.
	            if(convertView == null && sectionnum < 2) {
	            
	                {
	                
	                	Log.d("C5Live","getView - convertView NULL");
	                	
	                	convertView = inflater.inflate(R.layout.list_item_check, null);
	                	
	                
	                }
                
	            }
	            
           		if (adapter.getView(position - 1, convertView, parent).getClass().getName().contains("CheckedTextView")){
           		
           			CheckedTextView Checked = (CheckedTextView) convertView.findViewById(R.id.text1); 
           			
           		}
	            
	            return adapter.getView(position - 1, convertView, parent);
	            
            
            }else {
            	
	            position -= size;
	            sectionnum++;
	        
	        }
        
        }
       
        return null;
        
    }
 
    @Override
	public long getItemId(int position) {
        // The id is just the flattened position.
        return position;
        
    }
    
    
    /**
     * Reads checkValues[position][sectionNum]. A value of 1 leaves the check-mark drawable as it
     * is, and any other value sets R.drawable.nocheck. Indexes outside the table throw
     * ArrayIndexOutOfBoundsException.
     */
    void setCheckValue(CheckedTextView cView, int position, int sectionNum) {
    	
    	{
    		
    		Log.d("C5Live","ADAPTER CHECK FUNCTION : "+checkValues[position][sectionNum]);
    		
    		if (checkValues[position][sectionNum]==1){

    			Log.d("C5Live","CHECKED AT POS : "+position);
    			
    		}else{
    			   		
    			Log.d("C5Live","UNCHECKED AT POS : "+position);
    			cView.setCheckMarkDrawable(R.drawable.nocheck);
    			
    		}
    			
    	}
    	
    	// The view is tagged with its position whatever the check state.
    	cView.setTag(position);
    	
    }
    
    
    @Override
	public void notifyDataSetChanged() {
    	
    	super.notifyDataSetChanged();
    	
    }
    
}
