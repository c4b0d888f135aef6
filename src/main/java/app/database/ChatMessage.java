/*
 * Holds one chat line of a game, built from a two-element JSON array, and tells a list differ how
 * to match and compare items. Identity rests on cid alone: equals and areItemsTheSame both use it,
 * while the content check also compares msg.
 */
package app.database;

import androidx.recyclerview.widget.DiffUtil;

import org.json.JSONArray;
import org.json.JSONException;

public final class ChatMessage {
  
  public int cid;

  public int gid, mine;
  public String msg = "";
  
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof ChatMessage) && (cid == ((ChatMessage) obj).cid);
  }

  @Override
  public String toString() {
    return ChatMessage.class.getSimpleName() + ": "
        + "cid = " + cid + ": gid = " + gid + ", mine = " + mine + ", msg = " + msg;
  }

  public ChatMessage(){ }
  
  // message = [mine, msg]
  public ChatMessage(int cid, int gid, JSONArray message) throws JSONException {
    // optInt yields 0 when the first element is missing or not numeric; for example [1, "hi"]
    // gives mine 1 and msg "hi".
    this.mine = message.optInt(0);
    // A missing or JSON-null second element becomes an empty string, so msg is not null after this
    // constructor.
    this.msg = !message.isNull(1) ? message.getString(1) : "";
    this.gid = gid;
    this.cid = cid;
  }

  /**
   * One shared instance serves every adapter, as the callback keeps no state.
   */
  public static final ChatDiffCallback DIFF_CALLBACK = new ChatDiffCallback();

  /**
   * Both methods cast to ChatMessage, so the callback must only be used with lists of chat
   * messages.
   */
  private static class ChatDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
      // equals checks only cid, so the text is compared too and an edited text is redrawn.
      return ((ChatMessage) oldItem).equals((ChatMessage) newItem)
          && java.util.Objects.equals(((ChatMessage) oldItem).msg, ((ChatMessage) newItem).msg);
    }
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
      ChatMessage item1 = (ChatMessage) oldItem;
      ChatMessage item2 = (ChatMessage) newItem;
      return (item1.cid == item2.cid);
    }
  }
}
