/*
 * Wraps a year whose toString gives the number, or "Unknown" for 0.
 */
package yu.progressus.si;

public class ObjYear {
	
	public Integer year = 0;
	
	public ObjYear(int year) {
		this.year = year;
	}
		
	public String toString()
    {
		String value = Integer.toString(year); 
		
		if(year == 0)
			value = "Unknown";
       return value;
    }
}
