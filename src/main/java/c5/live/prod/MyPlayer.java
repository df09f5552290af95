/*
 * Plain holder of four public string fields describing one player, with no behaviour.
 */
package c5.live.prod;

public class MyPlayer {
	public String id;
	public String name;
	public String imgURL;
	public String info;
}
