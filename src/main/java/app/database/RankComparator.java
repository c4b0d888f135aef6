/*
 * Orders items by a kind fixed at construction. Kind 2 sorts PlayerProfile objects by ascending
 * elo, with ties broken by ascending uid. Any other kind sorts WordDefinition objects by word in
 * natural string order.
 */
package app.database;

import java.util.Comparator;

public final class RankComparator implements Comparator {
  
  static final int ELO_ORDER = 2;
  
  public final int sortKind;
  
  public RankComparator(int kind) {
    sortKind = kind;
  }

  public int compare(Object o1, Object o2) {
    int ret;
    switch (sortKind) {
    // Ascending, the reverse of the ELO_ORDER case in SortComparator; elo 1400 comes before 1600.
    case ELO_ORDER:
      PlayerProfile player1 = (PlayerProfile) o1;
      PlayerProfile player2 = (PlayerProfile) o2;
      ret = Integer.compare(player1.elo, player2.elo);
      if (ret == 0) {
        ret = Integer.compare(player1.uid, player2.uid);
      }
      break;
      
    default:
      WordDefinition w1 = (WordDefinition) o1;
      WordDefinition w2 = (WordDefinition) o2;
      ret = w1.word.compareTo(w2.word);
      break;
    }
    return ret;
  }
}
