/*
 * Holds a long as separate int fields, one per byte, and converts between the two with TypeUtil's
 * byte-array helpers. setFlags splits a long into the fields, the setters change single fields,
 * and getFlags rebuilds the long from them. Single bits of oned are switched by masks, and fields
 * K to N are set together. Until setFlags is called, getFlags builds the long from the default
 * field values.
 */
package app.account;

import app.util.TypeUtil;
import app.util.Logger;

/**
 * Packs six bit flags and seven byte-sized fields into a single long.
 * Byte 4 holds the bit flags, bytes 3 to 0 hold fields K to N.
 */
public class PackedFlags
{
    
    private long                flags;
    /**
     * These are the masks applied to oned; nothing in this class reassigns them.
     */
    private int                 bit32                           = 32;
    private int                 bit16                           = 16;
    private int                 bit8                            = 8;
    private int                 bit4                            = 4;
    private int                 bit2                            = 2;
    private int                 bit1                            = 1;
    private int byte7 =0;
    private int byte6 =0;
    private int byte5 =0;
    /**
     * The default byte is 32+8+4+2+1 = 47 (0x2F), so every mask except bit16 starts set.
     */
    private int                 oned                            = bit32 | bit8
            | bit4 | bit1 | bit2;        // byte4
    private int                 fieldK                          = 23;             // byte3
    private int                 fieldL                          = 0;             // byte2
    private int                 fieldM                          = 8;             // byte1
    private int                 fieldN                          = 0;             // byte0
    
    /**
     * Stores the long and splits it through TypeUtil.longToBytes into the eight per-byte fields,
     * replacing all defaults; which end of the long lands in datas[0] depends on that helper.
     */
    public void setFlags(long flags)
    {
        
        this.flags = flags;
        byte[] datas = TypeUtil.longToBytes(this.flags);
        this.byte7 = TypeUtil.byteToInt(datas[7]);
        this.byte6 = TypeUtil.byteToInt(datas[6]);
        this.byte5 = TypeUtil.byteToInt(datas[5]);
        this.oned = TypeUtil.byteToInt(datas[4]);
        
        this.fieldK = TypeUtil.byteToInt(datas[3]);
        this.fieldL = TypeUtil.byteToInt(datas[2]);
        this.fieldM = TypeUtil.byteToInt(datas[1]);
        this.fieldN = TypeUtil.byteToInt(datas[0]);
    }
    
    public void setBit32(boolean enable)
    {
        
        if (enable) {
            
            // Enabling ORs the mask in and disabling ANDs with its complement; e.g. from 47,
            // setBit32(false) gives 15 and setBit16(true) gives 63.
            this.oned |= this.bit32;
        } else {
            this.oned &= ~(this.bit32);
        }
    }
    
    public void setBit16 (boolean enable)
    {
        
        if (enable) {
            
            this.oned |= this.bit16;
        } else {
            this.oned &= ~(this.bit16);
        }
    }
    
    public void setBit8 (boolean enable)
    {
        
        if (enable) {
            
            this.oned |= this.bit8;
        } else {
            this.oned &= ~(this.bit8);
        }
    }
    
    public void setBit4 (boolean enable)
    {
        
        if (enable) {
            
            this.oned |= this.bit4;
        } else {
            this.oned &= ~(this.bit4);
        }
    }
    
    public void setBit2 (boolean enable)
    {
        
        if (enable) {
            
            this.oned |= this.bit2;
        } else {
            this.oned &= ~(this.bit2);
        }
    }
    
    public void setBit1 (boolean enable)
    {
        
        if (enable) {
            
            this.oned |= this.bit1;
        } else {
            this.oned &= ~(this.bit1);
        }
    }
    
    /**
     * Nothing here checks the range; getFlags passes each value as it is to TypeUtil.intToByte.
     */
    public void setFieldValues (int k, int l, int m, int n)
    {
        
        this.fieldK = k;
        this.fieldL = l;
        this.fieldM = m;
        this.fieldN = n;
    }
    
    /**
     * Rebuilds the long from the current fields on every call and stores it in flags, so the
     * setters' changes reach flags only through this method.
     */
    public long getFlags()
    {
        
        byte[] datas = new byte[8];
        datas[7] = TypeUtil.intToByte(this.byte7);
        datas[6] = TypeUtil.intToByte(this.byte6);
        datas[5] = TypeUtil.intToByte(this.byte5);
        datas[4] = TypeUtil.intToByte(this.oned);
        datas[3] = TypeUtil.intToByte(this.fieldK);
        datas[2] = TypeUtil.intToByte(this.fieldL);
        datas[1] = TypeUtil.intToByte(this.fieldM);
        datas[0] = TypeUtil.intToByte(this.fieldN);
        this.flags = TypeUtil.bytesToLong(datas);
        return flags;
    }
    
    public boolean isBit32() {
        // Returns true when the masked bit is set in oned; e.g. with oned = 47 this is true for
        // bit32 and false for bit16.
        return (this.oned & this.bit32) > 0;
    }
    
    public boolean isBit16() {
        return (this.oned & this.bit16) > 0;
    }
    
    public boolean isBit8() {
        return (this.oned & this.bit8) > 0;
    }
    
    public boolean isBit4() {
        return (this.oned & this.bit4) > 0;
    }
    
    public boolean isBit2() {
        return (this.oned & this.bit2) > 0;
    }
    public boolean isBit1() {
        return (this.oned & this.bit1) > 0;
    }
    
    public int getFieldK ()
    {
        return fieldK;
    }
    
    public int getFieldL ()
    {
        return fieldL;
    }
    
    public int getFieldM ()
    {
        return fieldM;
    }
    
    public int getFieldN ()
    {
        return fieldN;
    }
    
    public String dumpFlags()
    {
        
        // Goes through getFlags, so the dump reflects the setters; Long.toHexString drops leading
        // zeros, so a value with zero upper bytes prints fewer than 16 digits.
        String str = Long.toHexString(getFlags());
        Logger.getInstance().info(str);
        return str;
    }
    
}
