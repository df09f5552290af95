/*
 * Plain holder for a tournament's id, name, settings value and notification flag.
 */
package c5.live.prod;

public class TournamentClass
{
	public String id;
	public String name;
	
	public String settingsValue;
	
	boolean isActiveNotification = false;
}
