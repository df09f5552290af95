/*
 * Plain data holder: id, name, settings value, a notification flag that starts false, and a
 * collection of TournamentClass entries.
 */
package c5.live.prod;

import java.util.Collection;

public class CategoryClass {

   public String id;
   public String name;
   public String settingsValue;
   boolean isActiveNotification = false;
   
   public Collection<TournamentClass> subCategory;
}
