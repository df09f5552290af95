/*
 * Plain holder of one team's data, adding a decoded Bitmap and points kept as a String.
 */
package c5.live.prod;

import android.graphics.Bitmap;

public class MyTeam {
	public String id;
	public String name;
	public String imgURL;
	public String info;
	public Bitmap imgBmp;
	public String points;
}
