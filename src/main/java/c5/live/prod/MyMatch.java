/*
 * Plain public-field holder for one match: its id, the two team ids, date, hour, result, event
 * strings and four status flags that start false.
 */
package c5.live.prod;

public class MyMatch {
	public String id;
	public String idHome;
	public String idVisitors;
	public String date;
	public String hour;
	public String result;
	public String[] eventsArray;
	public boolean inCorso=false;
	public boolean rinviata=false; 
	public boolean chiusa=false;
	public boolean sospesa=false;
}
