package c5.live.prod;

public final class Manifest {

	public static final class permission {
		/**
		 * Package-prefixed permission name for C2D messages; it must equal the name declared in
		 * the app manifest.
		 */
		public static final String C2D_MESSAGE = "c5.live.prod.permission.C2D_MESSAGE";
	}
}
