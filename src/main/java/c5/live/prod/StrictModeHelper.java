/*
 * Offers a static disable method whose body does nothing.
 */
package c5.live.prod;

public class StrictModeHelper {

	public static void disable()
	{
	}
	
}
