/*
 * Holds favorites as one string together with a list of integer ids.
 */
package yu.progressus.si;

import java.util.ArrayList;

public class objFavorites {
	public String favorites = "";
	public ArrayList<Integer> listFavorites;
	
	public objFavorites(String strFavorites, ArrayList<Integer> lstFavorites) {
		favorites = strFavorites;
		listFavorites = lstFavorites;
	}
}
