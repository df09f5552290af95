/*
 * Plain data holder with four public string fields and no behavior.
 */
package c5.live.prod;

public class BannerClass {

   public String id;
   public String imgPath;
   public String link;
   public String imageData;
}
