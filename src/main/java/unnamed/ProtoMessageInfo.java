/*
 * Holds schema info and the object table alongside their decoded flags; getSyntax reads only bits
 * 1 and 4 of them.
 */
package unnamed;

/** Message info whose flags are decoded from the leading chars of the encoded string. */
public final class ProtoMessageInfo {
  public final SchemaInfo info;
  public final String encodedFlags;
  public final Object[] objects;
  public final int flags;

  public ProtoMessageInfo(SchemaInfo info, String encodedFlags, Object[] objects) {
    this.info = info;
    this.encodedFlags = encodedFlags;
    this.objects = objects;

    // Flags are packed in 13-bit groups; a char at or above 0xD800 means another char follows.
    char ch = encodedFlags.charAt(0);
    if (ch < 0xD800) {
      // A single char holds all flags.
      this.flags = ch;
    } else {
      var flags = ch & 0x1FFF;
      var radix = 13;
      for (var i = 1; ; i++) {
        ch = encodedFlags.charAt(i);
        if (ch < 0xD800) break;
        flags |= (ch & 0x1FFF) << radix;
        radix += 13;
      }
      // The final char below 0xD800 gives the top bits. For 0xE000 then 0x0002, the first adds 0
      // and 2 << 13 yields flags 16384.
      this.flags = flags | (ch << radix);
    }
  }

  public int getSyntax() {
    // Bit 1 is tested first, so flags 5 gives 1, not 3.
    if ((flags & 1) != 0) {
      return 1;
    }
    if ((flags & 4) == 4) {
      return 3;
    }
    return 2;
  }
}
