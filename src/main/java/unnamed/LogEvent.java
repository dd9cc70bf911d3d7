/*
 * Immutable record of one logged event: wall-clock and uptime timestamps, an optional code, a
 * source extension as bytes and as JSON text, a timezone offset and network connection info.
 * equals, hashCode and toString cover all seven fields. The byte array is compared, hashed and
 * printed by content, and nullable fields count as equal when both are null.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends EventBase {
  public final long eventTimeMs;
  public final Integer eventCode;
  public final long eventUptimeMs;
  public final byte[] sourceExtension;
  public final String sourceExtensionJsonProto3;
  public final long timezoneOffsetSeconds;
  public final ConnectionInfo networkConnectionInfo;

  public LogEvent(
      long eventTimeMs,
      Integer eventCode,
      long eventUptimeMs,
      byte[] sourceExtension,
      String sourceExtensionJsonProto3,
      long timezoneOffsetSeconds,
      ConnectionInfo networkConnectionInfo) {
    this.eventTimeMs = eventTimeMs;
    this.eventCode = eventCode;
    this.eventUptimeMs = eventUptimeMs;
    this.sourceExtension = sourceExtension;
    this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
    this.timezoneOffsetSeconds = timezoneOffsetSeconds;
    this.networkConnectionInfo = networkConnectionInfo;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventBase) {
      LogEvent other = (LogEvent) o;
      // Fields are compared in declaration order. The long fields use ==, and nullable references
      // are equal when both are null or when equals holds.
      return this.eventTimeMs == other.eventTimeMs
          && ((this.eventCode == null)
              ? (other.eventCode == null)
              : this.eventCode.equals(other.eventCode))
          && this.eventUptimeMs == other.eventUptimeMs
          && Arrays.equals(this.sourceExtension, other.sourceExtension)
          && ((this.sourceExtensionJsonProto3 == null)
              ? (other.sourceExtensionJsonProto3 == null)
              : this.sourceExtensionJsonProto3.equals(other.sourceExtensionJsonProto3))
          && this.timezoneOffsetSeconds == other.timezoneOffsetSeconds
          && ((this.networkConnectionInfo == null)
              ? (other.networkConnectionInfo == null)
              : this.networkConnectionInfo.equals(other.networkConnectionInfo));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field. A long is folded by XORing its
    // high half into it, and the compound assignment keeps the low 32 bits. For example, 2^32 + 5
    // gives (1) XOR (2^32 + 5) = 2^32 + 4, which adds 4.
    int h = 1;
    h *= 1000003;
    h ^= (eventTimeMs >>> 32) ^ eventTimeMs;
    h *= 1000003;
    h ^= (eventCode == null) ? 0 : eventCode.hashCode();
    h *= 1000003;
    h ^= (eventUptimeMs >>> 32) ^ eventUptimeMs;
    h *= 1000003;
    // Hashes the array by content, consistent with Arrays.equals in equals; a null array hashes to
    // 0.
    h ^= Arrays.hashCode(sourceExtension);
    h *= 1000003;
    h ^= (sourceExtensionJsonProto3 == null) ? 0 : sourceExtensionJsonProto3.hashCode();
    h *= 1000003;
    h ^= (timezoneOffsetSeconds >>> 32) ^ timezoneOffsetSeconds;
    h *= 1000003;
    h ^= (networkConnectionInfo == null) ? 0 : networkConnectionInfo.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    // Arrays.toString prints the byte values rather than the array identity.
    return "LogEvent{"
        + "eventTimeMs="
        + eventTimeMs
        + ", "
        + "eventCode="
        + eventCode
        + ", "
        + "eventUptimeMs="
        + eventUptimeMs
        + ", "
        + "sourceExtension="
        + Arrays.toString(sourceExtension)
        + ", "
        + "sourceExtensionJsonProto3="
        + sourceExtensionJsonProto3
        + ", "
        + "timezoneOffsetSeconds="
        + timezoneOffsetSeconds
        + ", "
        + "networkConnectionInfo="
        + networkConnectionInfo
        + "}";
  }
}
