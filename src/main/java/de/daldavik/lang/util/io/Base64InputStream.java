/*
 * Decodes Base64 text read from the wrapped stream into raw bytes. Characters outside the Base64
 * alphabet are skipped, and the first '=' ends the data. read(byte[], int, int) first finishes a
 * group left half-read by an earlier call, then decodes whole four-character groups straight into
 * the buffer while at least three bytes of room remain, and finally fills any remaining space one
 * byte at a time through decodeByte. The fields surplus, decoded and lastRead carry the position
 * inside the current group and the end state from one call to the next.
 */
package de.daldavik.lang.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ein Wrapper für einen InputStream, der BASE64 decodiert.
 */
public class Base64InputStream extends FilterInputStream
{
  /**
   * Low bits of the last 6-bit value that have not been emitted yet: 4 bits after the first byte
   * of a group, 2 bits after the second.
   */
  private int surplus;
  /**
   * Number of bytes already returned from the current 3-byte group (0, 1 or 2); decodeByte uses it
   * to choose how to combine the bits.
   */
  private int decoded;
  /**
   * Last character taken from the wrapped stream; it is set to -1 at end of input or at padding,
   * and from then on every read reports end of data.
   */
  private int lastRead = 0;

  /**
   * Eine Instanz aus dem übergebenen <code>in</code> erzeugen.
   * 
   * @param in der {@link InputStream}, von dem gelesen werden soll.
   */
  public Base64InputStream(InputStream in)
  {
    super(in);
    this.decoded = 0;
  }

  /**
   * @see java.io.InputStream#available()
   */
  @Override
  public int available() throws IOException
  {
    // Always reports 0, because the number of decoded bytes is not known without reading; callers
    // must call read.
    return 0;
  }

  /**
   * @see java.io.InputStream#markSupported()
   */
  @Override
  public boolean markSupported()
  {
    return false;
  }

  /**
   * @see java.io.InputStream#read()
   */
  @Override
  public int read() throws IOException
  {
    // FilterInputStream routes read(byte[]) to read(b, 0, 1). Masking with 0xFF maps the byte to
    // 0..255, so a decoded 0xFF byte is not mistaken for the -1 end marker.
    byte[] b = new byte[1];
    int res = read(b);
    if(res < 0)
      return res;
    else
      return b[0] & 0xFF;
  }

  /**
   * @see java.io.InputStream#read(byte[], int, int)
   */
  @Override
  public int read(byte[] data, int off, int len) throws IOException
  {
    int pos = off;
    // Once the end has been seen, the wrapped stream is not read again.
    if(this.lastRead < 0)
      return -1;
    // angefangene Gruppe aus dem letzten Aufruf zu Ende lesen
    while(len > 0 && this.decoded > 0 && this.lastRead >= 0)
    {
      // A group started by byte-wise decoding in an earlier call must be finished first so bytes
      // stay in order. For example, decoded == 1 yields the group's second and third bytes, and
      // the loop stops when decoded wraps back to 0.
      int b = this.decodeByte();
      if(b < 0)
        break;
      data[pos++] = (byte) b;
      --len;
    }
    // Whole groups are written straight into data only when at least three bytes of room remain,
    // so no output has to be buffered.
    while(len >= 3 && this.lastRead >= 0)
    {
      int grp0 = 0;
      int grp1 = 0;
      int grp2 = 0;
      int grp3 = 0;
      int gotCnt = 0;
      // Collects up to four alphabet values for one group; any character that is not in the
      // alphabet is read and skipped without counting.
      while(gotCnt < 4 && (this.lastRead = this.in.read()) >= 0)
      {
        if(this.lastRead == '=')
        {
          // Two characters before '=' means the padding is "==", so the second padding character
          // is consumed as well.
          if(gotCnt == 2)
            this.in.read(); // darf eigentlich nur noch ein '=' sein, was immer es bedeutet ...
          this.lastRead = -1;
          break;
        }
        int grp = this.codedBits((char) this.lastRead);
        if(grp < 0)
          continue;
        switch(gotCnt++)
        {
        case 0:
          grp0 = grp;
          break;
        case 1:
          grp1 = grp;
          break;
        case 2:
          grp2 = grp;
          break;
        case 3:
          grp3 = grp;
          break;
        default:
        }
      }
      // The cases fall through, so 4 values give 3 bytes, 3 give 2 and 2 give 1, which is gotCnt -
      // 1. For "TWE=": T=19, W=22, E=4; byte0 = (19<<2)|(22>>>4) = 77 ('M'); byte1 =
      // (22<<4)|(4>>>2) = 353, which the cast cuts to 97 ('a').
      switch(gotCnt)
      {
      case 4:
        data[pos + 2] = (byte) ((grp2 << 6) | grp3);
      case 3:
        data[pos + 1] = (byte) ((grp1 << 4) | (grp2 >>> 2));
        // fall through to 2:
      case 2:
        data[pos] = (byte) ((grp0 << 2) | (grp1 >>> 4));
        pos += gotCnt - 1;
        len -= gotCnt - 1;
      }
    }
    // Fills the last one or two free bytes; decodeByte keeps the partial group in surplus and
    // decoded for the next call.
    while(len > 0 && this.lastRead >= 0)
    {
      int b = this.decodeByte();
      if(b < 0)
        break;
      data[pos++] = (byte) b;
      --len;
    }
    // -1 is returned only when space was requested and nothing was written; a call with len 0
    // returns 0.
    if(len > 0 && pos == off)
      return -1;
    else
      return pos - off;
  }

  /**
   * Ein einzelnes Byte decodieren; liefert -1 am Ende der Daten.
   */
  private int decodeByte() throws IOException
  {
    // Each 3-byte group spreads over four 6-bit values: byte 1 takes 6+2 bits, byte 2 takes 4+4
    // bits and byte 3 takes 2+6 bits.
    int b;
    switch(this.decoded)
    {
    case 0:
      // The first byte needs two values: all 6 bits of the first and the top 2 of the second; the
      // low 4 bits are kept in surplus.
      while((this.lastRead = this.in.read()) >= 0 && this.lastRead != '=')
      {
        b = this.codedBits((char) this.lastRead);
        if(b >= 0)
        {
          b <<= 2;
          while((this.lastRead = this.in.read()) >= 0 && this.lastRead != '=')
          {
            this.surplus = this.codedBits((char) this.lastRead);
            if(this.surplus >= 0)
            {
              b |= this.surplus >>> 4;
              this.surplus &= 0x0F;
              this.decoded = 1;
              return b;
            }
          }
          this.lastRead = -1;
          return -1;
        }
      }
      this.lastRead = -1;
      return -1;
    case 1:
      // The second byte combines the 4 leftover bits with the top 4 bits of the next value; its
      // low 2 bits stay in surplus.
      b = this.surplus << 4;
      while((this.lastRead = this.in.read()) >= 0 && this.lastRead != '=')
      {
        this.surplus = this.codedBits((char) this.lastRead);
        if(this.surplus >= 0)
        {
          b |= this.surplus >>> 2;
          this.surplus &= 0x03;
          this.decoded = 2;
          return b;
        }
      }
      // '=' in the third position means "==" padding, so the second '=' is consumed.
      if(this.lastRead == '=')
        this.in.read(); // darf eigentlich nur noch ein '=' sein, was immer es bedeutet ...
      this.lastRead = -1;
      return -1;
    case 2:
      // The third byte combines the 2 leftover bits with the full 6-bit value; this completes the
      // group, so decoded returns to 0.
      b = this.surplus << 6;
      while((this.lastRead = this.in.read()) >= 0 && this.lastRead != '=')
      {
        this.surplus = this.codedBits((char) this.lastRead);
        if(this.surplus >= 0)
        {
          b |= this.surplus;
          this.decoded = 0;
          return b;
        }
      }
      this.lastRead = -1;
      return -1;
    }
    return -1;
  }

  /**
   * Maps the standard Base64 alphabet to 0..63 (A-Z to 0-25, a-z to 26-51, 0-9 to 52-61, '+' to
   * 62, '/' to 63) and returns -1 for every other character.
   */
  private int codedBits(char c)
  {
    if('A' <= c && c <= 'Z')
      return c - 'A';
    if('a' <= c && c <= 'z')
      return c - 'a' + 26;
    if('0' <= c && c <= '9')
      return c - '0' + 52;
    if(c == '+')
      return 62;
    if(c == '/')
      return 63;
    return -1;
  }
}
