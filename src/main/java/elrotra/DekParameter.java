package elrotra;

public class DekParameter implements Comparable<DekParameter>{
    public String name;
    public String value;
    public int nElem;   //1 if single value seen as array of 1 element
    public byte type;
    
	/**
	 * Orders by name alone, case-sensitive; a null name throws.
	 */
	public int compareTo(DekParameter val) {
		return this.name.compareTo(val.name);
	}
		
}
