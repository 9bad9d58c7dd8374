package app.account;

import java.io.Serializable;

/**
 * Serializable wrapper for one long, with a fixed serialVersionUID for stable deserialization.
 */
public class LongValueHolder implements Serializable
{
    public static final long serialVersionUID = 1L;
    private long value;
    
    /**
     * @param value the value to set
     */
    public void setValue(long value)
    {
        this.value = value;
    }

    /**
     * @return the value
     */
    public long getValue()
    {
        return value;
    }
    

}
