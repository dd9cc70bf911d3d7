/*
 * Serves four channel calls for sending a report by SMS. Prepare checks the body and reports SIMs
 * and part count. Send validates its arguments, records the submission in a local database, and
 * only then passes the parts to SmsManager. Status reads the stored state, and the fixture check
 * asserts the database's state rules. activeSims and smsManagerFor serve both prepare and send.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.resqph.resq_citizen.ReportSmsReceiver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

/**
 * Handles the report SMS channel calls. Send records the submission before SmsManager is called, so
 * a repeated send of the same report is not submitted twice.
 */
public final class SmsReportHandler {

  public Pair pendingSim;
  public final Activity activity;

  public SmsReportHandler(Activity activity) {
    this.activity = activity;
  }

  /** One broadcast PendingIntent per message part, tagged with report id, kind and part index. */
  public static ArrayList<PendingIntent> buildPendingIntents(
      ArrayList<String> parts, SmsReportHandler handler, String reportId, String kind) {
    Activity activity = handler.activity;
    ArrayList<PendingIntent> intents = new ArrayList<>(parts.size());
    for (int part = 0; part < parts.size(); part++) {
      Intent intent = new Intent(activity, ReportSmsReceiver.class)
          .setData(Uri.parse("resq-sms://" + reportId + "/" + kind + "/" + part))
          .putExtra("id", reportId)
          .putExtra("kind", kind)
          .putExtra("part", part);
      // FLAG_IMMUTABLE fixes the extras once issued, and ReportSmsReceiver reads report id, kind
      // and part index from them.
      intents.add(PendingIntent.getBroadcast(activity, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
    return new ArrayList<>(intents);
  }

  public void handleCall(ChannelMethodCall call, MethodResult result) {
    try {
      switch (call.method) {
        case "reportSmsPrepare": {
          String body = (String) call.argument("body");
          if (body == null) body = "";
          // A missing body becomes empty and so fails the RESQ2 prefix check; bodies over 6000
          // chars are refused.
          if (!body.startsWith("RESQ2|") || body.length() > 6000) throw new IllegalArgumentException();
          List<Map<String, Object>> sims = activeSims();
          // Parts are counted with the first listed SIM's SmsManager; with no SIM the count is 0
          // rather than an error.
          int parts = sims.isEmpty() ? 0 : smsManagerFor((Integer) sims.get(0).get("id")).divideMessage(body).size();
          if (parts > 50) throw new IllegalArgumentException();
          result.success(MapsKt.mapOf(new Pair[] {
              new Pair("sims", sims), new Pair("parts", parts) }));
          return;
        }
        case "reportSmsSend": {
          // Send requires SEND_SMS up front, while prepare never checks it.
          if (activity.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException();
          }
          String reportId = (String) call.argument("id");
          if (reportId == null) reportId = "";
          String body = (String) call.argument("body");
          if (body == null) body = "";
          String number = (String) call.argument("number");
          if (number == null) number = "";
          Number subscriptionNumber = (Number) call.argument("subscription");
          // A missing subscription becomes -1, which no active SIM id equals, so the SIM check
          // below refuses it.
          int subscription = subscriptionNumber == null ? -1 : subscriptionNumber.intValue();
          // The id must be exactly 24 lowercase hex chars, and the body must start with RESQ2, a
          // bar, that id and a bar. The number must be +639 and nine digits, 13 chars in all.
          if (!Pattern.compile("[a-f0-9]{24}").matcher(reportId).matches()
              || !body.startsWith("RESQ2|" + reportId + "|")
              || body.length() > 6000
              || !Pattern.compile("\\+639[0-9]{9}").matcher(number).matches()) {
            throw new IllegalArgumentException();
          }
          List<Map<String, Object>> activeSims = activeSims();
          boolean selected = false;
          // The chosen subscription must be among the SIMs listed at this moment; the boxed int is
          // compared with the Integer ids stored there.
          for (Map<String, Object> sim : activeSims) if (Objects.equals(sim.get("id"), subscription)) selected = true;
          if (!selected) throw new IllegalStateException();
          SmsManager manager = smsManagerFor(subscription);
          ArrayList<String> parts = manager.divideMessage(body);
          if (parts.size() < 1 || parts.size() >= 51) throw new IllegalArgumentException();
          // The stored hash covers number, a bar and body in UTF-8, so the same body sent to
          // another number hashes differently.
          byte[] hash = MessageDigest.getInstance("SHA-256").digest((number + "|" + body).getBytes(Charsets.UTF_8));
          String hashText = ByteArrays.joinToString(hash, "", new IndexedFunction(11), 30);
          try (ReportDatabase database = new ReportDatabase(activity, "resq_report_sms.db", null, 1)) {
            // recordSubmission is true only for an id not stored before; the fixture check asserts
            // a second call returns false. A repeated send therefore skips SmsManager and only
            // returns the stored status.
            if (database.recordSubmission(reportId, hashText, parts.size())) {
              try {
                manager.sendMultipartTextMessage(number, null, parts,
                    buildPendingIntents(parts, this, reportId, "sent"),
                    buildPendingIntents(parts, this, reportId, "delivered"));
              } catch (Exception e) {
                // If SmsManager throws, the row moves from submitted to unknown instead of being
                // removed. The id stays recorded, so a retry still does not send, and the status
                // shows the outcome is uncertain.
                database.getWritableDatabase().execSQL(
                    "UPDATE sends SET state='unknown' WHERE id=? AND state='submitted'",
                    new String[] { reportId });
              }
            }
            // First and repeated calls both answer with the stored status map, not the send
            // outcome.
            result.success(database.getSendStatus(reportId));
          }
          return;
        }
        case "reportSmsStatus": {
          String reportId = (String) call.argument("id");
          if (reportId == null) reportId = "";
          Map status;
          try (ReportDatabase database = new ReportDatabase(activity, "resq_report_sms.db", null, 1)) {
            status = database.getSendStatus(reportId);
          }
          result.success(status);
          return;
        }
        case "reportSmsFixtureCheck": {
          // Only debuggable integration builds: walks a fixture id through the stored send states.
          if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
              || !activity.getPackageName().endsWith(".integration")) {
            throw new IllegalStateException();
          }
          // nanoTime gives a new id each run, so rows left by earlier runs do not make the first
          // recordSubmission fail.
          String id = "fixture-" + System.nanoTime();
          try (ReportDatabase database = new ReportDatabase(activity, "resq_report_sms.db", null, 1)) {
            if (!database.recordSubmission(id, "fixed", 2) || database.recordSubmission(id, "fixed", 2)) {
              throw new IllegalStateException();
            }
            // Asserts that with 2 parts the state stays submitted until every part reports sent.
            // Part 0 twice leaves it submitted, and part 1 makes it sent. Both delivered parts
            // then make it delivered.
            database.updateState(id, "sent", 0, true);
            if (!"submitted".equals(database.getSendStatus(id).get("state"))) throw new IllegalStateException();
            database.updateState(id, "sent", 0, true);
            if (!"submitted".equals(database.getSendStatus(id).get("state"))) throw new IllegalStateException();
            database.updateState(id, "sent", 1, true);
            if (!"sent".equals(database.getSendStatus(id).get("state"))) throw new IllegalStateException();
            database.updateState(id, "delivered", 0, true);
            database.updateState(id, "delivered", 1, true);
            if (!"delivered".equals(database.getSendStatus(id).get("state"))) throw new IllegalStateException();
            String unknown = id + "f";
            database.recordSubmission(unknown, "other", 2);
            // One failed sent part marks the whole send failed, and a failed id still cannot be
            // recorded again.
            database.updateState(unknown, "sent", 0, false);
            if (!"failed".equals(database.getSendStatus(unknown).get("state")) || database.recordSubmission(unknown, "other", 2)) {
              throw new IllegalStateException();
            }
          }
          result.success(true);
          return;
        }
        default:
          result.notImplemented();
      }
    } catch (Exception ignored) {
      // Every exception, from argument checks to database errors, becomes this one message with no
      // detail, so the caller cannot tell causes apart.
      result.error("SMS", "SMS could not be confirmed. Check permissions, SIM and report history before retrying.", null);
    }
  }

  public SmsManager smsManagerFor(int subscription) {
    // From API 31 the per-SIM manager comes from the SmsManager system service; earlier versions
    // use the static per-subscription factory.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ? activity.getSystemService(SmsManager.class).createForSubscriptionId(subscription)
        : SmsManager.getSmsManagerForSubscriptionId(subscription);
  }

  public List<Map<String, Object>> activeSims() {
    // Without READ_PHONE_STATE the only entry offered is the default SMS subscription, or none if
    // that id is invalid.
    if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      int subscription = SubscriptionManager.getDefaultSmsSubscriptionId();
      return SubscriptionManager.isValidSubscriptionId(subscription)
          ? CollectionsKt.listOf(MapsKt.mapOf(new Pair[] {
              new Pair("id", subscription), new Pair("label", "Android default SMS SIM") }))
          : CollectionsKt.emptyList();
    }
    List<SubscriptionInfo> subscriptions =
        activity.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
    // getActiveSubscriptionInfoList can return null, which is handled as an empty list.
    if (subscriptions == null) subscriptions = CollectionsKt.emptyList();
    ArrayList<Map<String, Object>> sims = new ArrayList<>();
    for (SubscriptionInfo subscription : subscriptions) {
      sims.add(MapsKt.mapOf(new Pair[] {
          new Pair("id", subscription.getSubscriptionId()),
          new Pair("label", "SIM " + (subscription.getSimSlotIndex() + 1) + " · " + subscription.getDisplayName()) }));
    }
    return sims;
  }
}
