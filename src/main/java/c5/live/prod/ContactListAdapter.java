/*
 * Cursor-backed list adapter: newView inflates R.layout.row for each new row, and bindView fills
 * its CheckedTextView with the email address from the current cursor row. The cursor must carry
 * the Email.DATA column, because bindView looks it up by name for every row.
 */
package c5.live.prod;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

public class ContactListAdapter extends CursorAdapter {
  
   public ContactListAdapter(Context context, Cursor c) {
      super(context, c);
   }

   @Override
   public void bindView(View view, Context context, Cursor items) {
      
      String emailAddr = items.getString(items.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); 
      CheckedTextView tt = (CheckedTextView)view.findViewById(R.id.checkedTextView1);
      tt.setText(emailAddr);
      
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row, null);
   }
 }
