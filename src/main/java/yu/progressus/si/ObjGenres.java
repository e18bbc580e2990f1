/*
 * Holds one genre's id, title and count; toString returns the title, so list widgets display it.
 */
package yu.progressus.si;

public class ObjGenres {
	
	public Integer genreID = 0;
	public String title;

	public Integer count = 0;
	
	public ObjGenres(int genreID, String title, int count) {
		
		this.genreID = genreID;
		this.title = title;
		this.count = count;
	}
	
	public String toString()
    {
       return title;
    }
}
