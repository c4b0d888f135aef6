/*
 * Orders items in descending order by a kind fixed at construction. GameSummary sorts by stamp,
 * LongestWord by word length then gid, PlayerProfile by elo then uid, and any other kind sorts
 * WordDefinition by word in reverse string order. Each case casts without checking, so the list
 * must hold the type that matches the kind.
 */
package app.database;

import java.util.Comparator;

public final class SortComparator implements Comparator {

  static final int DATE_ORDER = 0;
  static final int LENGTH_ORDER = 1;
  static final int ELO_ORDER = 2;
  
  public final int sortKind;
  
  public SortComparator(int kind) {
    sortKind = kind;
  }

  public int compare(Object o1, Object o2) {
    int ret;
    switch (sortKind) {
      case DATE_ORDER:
        GameSummary g1 = (GameSummary) o1;
        GameSummary g2 = (GameSummary) o2;
        // A three-way compare of longs with the operands swapped, giving newest stamp first: 200
        // sorts before 100.
        ret = (g2.stamp < g1.stamp) ? -1 :
            (g2.stamp == g1.stamp) ? 0 : 1;
        break;
        
      case LENGTH_ORDER:
        LongestWord w1 = (LongestWord) o1;
        LongestWord w2 = (LongestWord) o2;
        // Longer words come first; two words of equal length fall back to the higher gid.
        ret = Integer.compare(w2.word.length(), w1.word.length());
        if (ret == 0) {
          ret = Integer.compare(w2.gid, w1.gid);
        }
        break;
        
      case ELO_ORDER:
        PlayerProfile p1 = (PlayerProfile) o1;
        PlayerProfile p2 = (PlayerProfile) o2;
        ret = Integer.compare(p2.elo, p1.elo);
        if (ret == 0) {
          ret = Integer.compare(p2.uid, p1.uid);
        }
        break;
        
      default:
        WordDefinition d1 = (WordDefinition) o1;
        WordDefinition d2 = (WordDefinition) o2;
        ret = d2.word.compareTo(d1.word);
        break;
    }
    return ret;
  }
}
