/*
 * Lays out legend groups as a grid by reshaping the nested item list before handing it to the
 * inherited layout. The row and column counts become the group count and the lines per group,
 * depending on orientation. layoutLegend first decides whether groups carry titles. It then splits
 * or merges groups to reach the group count, and finally splits or truncates each group to the
 * line count. All of this changes the caller's lists in place, and contractItemList performs each
 * merge.
 */
package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

/**
 *  Displays items in the legend laid out in a grid with a configurable number
 *  of rows and columns. Groups are split or merged so that the legend fits the
 *  requested number of groups, and items beyond the fixed grid are dropped.
 */
public class JCMultiColLegend extends  JCGridLegend {

    /**
     * A value of zero or less, including the initial -1, leaves this dimension open, since
     * layoutLegend acts only on positive counts.
     */
    protected int numRows = -1;

    /**
     * Becomes the group count in vertical mode and the lines per group otherwise, with numRows
     * taking the other role.
     */
    protected int numColumns = -1;

    public  JCMultiColLegend() {
        super(null);
    }

    public void       setNumRows(int numRows) {
        this.numRows = numRows;

        setChanged(true, 2);
    }

    public int        getNumRows() {
        return numRows;
    }

    public void       setNumColumns(int numColumns) {
        this.numColumns = numColumns;

        setChanged(true, 2);
    }

    public int        getNumColumns() {
        return numColumns;
    }

    /**
     * Returns the inherited layout's size after reshaping itemList in place; each element of
     * itemList must be a List whose entries are JCLegendItem objects.
     */
    public Dimension   layoutLegend(List itemList, boolean vertical, Font useFont) {
        if (itemList.size() == 0) {
            return super.layoutLegend(itemList, vertical, useFont);
        }

        int numGroups = -1;
        int numLinesPerGroup = -1;

        // In vertical mode each column is a group of numRows lines; otherwise each row is a group
        // of numColumns lines.
        if (vertical) {
            numGroups = numColumns;
            numLinesPerGroup = numRows;
        }
        else {
            numGroups = numRows;
            numLinesPerGroup = numColumns;
        }

        boolean hasTitle = false;
        boolean hasItems = false;
        // Only the first entry of each group is tested, and it counts as a title only with
        // non-zero text width and height; the loop stops at the first such entry.
        for (int i = 0; i < itemList.size(); i++) {
            List groupList = (List) itemList.get(i);
            JCLegendItem possibleTitle = null;
            if (groupList.size() > 0) {
                possibleTitle = (JCLegendItem) groupList.get(0);
                hasItems = true;
            }
            if ((possibleTitle != null) &&
                isTitleItem(possibleTitle) &&
                (possibleTitle.textDim.height != 0) &&
                (possibleTitle.textDim.width != 0)) {
                hasTitle = true;
                break;
            }
        }

        // When no group has a title, the first entry of every non-empty group is dropped, so the
        // later counts cover items only.
        if (!hasItems) {
            return super.layoutLegend(itemList, vertical, useFont);
        }
        else if (!hasTitle) {
            for (int i = 0; i < itemList.size(); i++) {
                List groupList = (List) itemList.get(i);
                if (groupList.size() > 0) {
                    groupList.remove(0);
                }
            }
        }

        // With one line per group, the first entry is counted as an ordinary line, so splitting
        // never fills the single line with a blank title.
        if (hasTitle && (numLinesPerGroup == 1)) {
            hasTitle = false;
        }

        if (numGroups > 0) {
            if (numGroups > itemList.size()) { // Do we have to break the groups up?
              // subgroupsPer holds, for each original group, how many groups it is split into,
              // shared out in proportion to its item count.
              int []    subgroupsPer = new int[itemList.size()];
              int       totalItems = 0;
              int       totalGroups = 0;
              for (int i = 0; i < subgroupsPer.length; i++) {
                  List groupList = (List) itemList.get(i);
                  totalItems += groupList.size() - (hasTitle ? 1 : 0);
              }
              for (int i = 0; i < subgroupsPer.length; i++) {
                  List groupList = (List) itemList.get(i);
                  int numItemsInGroup = groupList.size();
                  if (hasTitle) {
                      numItemsInGroup--;
                  }
                  // Each share uses integer division against the items not yet assigned, so it
                  // rounds down; e.g. sizes 6 and 2 with numGroups 4 give 6*4/8 = 3, then 2*4/2 =
                  // 4, capped to 4-3 = 1.
                  subgroupsPer[i] = (totalItems > 0) ? Math.round(numItemsInGroup*numGroups/totalItems) : 0;
                  // Every group gets at least one subgroup, even after the cap is used up, so
                  // totalGroups can exceed numGroups.
                  if (subgroupsPer[i] == 0) {
                      subgroupsPer[i] = 1;
                  }
                  else if (subgroupsPer[i]+totalGroups > numGroups) {
                      subgroupsPer[i] = Math.max(1, numGroups - totalGroups);
                  }
                  totalGroups += subgroupsPer[i];
                  totalItems -= numItemsInGroup;
              }

              // m indexes subgroupsPer by original group, while i also steps over the groups
              // inserted after each one.
              int       m = 0;
              for (int i = 0; i < itemList.size(); i++) {
                  List groupList = (List) itemList.get(i);
                  int numItemsInGroup = groupList.size();
                  if (hasTitle) {
                      numItemsInGroup--;
                  }
                  // This is ceil(items / subgroups) plus one line for a title, and the first group
                  // keeps that many entries. With 7 items, 2 subgroups and titles it keeps ceil(3.5)+1 = 5.
                  int numLinesPerThisGroup = (int)Math.ceil((float)numItemsInGroup/subgroupsPer[m])+(hasTitle ? 1 : 0);
                  // j stays fixed because each move removes the entry at j and shifts the rest
                  // down; the loop ends once the group is cut to numLinesPerThisGroup entries.
                  for (int j = numLinesPerThisGroup; j < groupList.size();) {
                      List<JCLegendItem> newGroupList = new Vector<JCLegendItem>();
                      // Each split-off group starts with an empty title of zero size, which takes
                      // the title slot so the new group holds numLinesPerThisGroup entries in all.
                      if (hasTitle) {
                          JCLegendItem blankTitle = new JCLegendItem();
                          blankTitle.contents = "";
                          blankTitle.textDim = new Dimension(0,0);
                          newGroupList.add(blankTitle);
                      }
                      for (int k = hasTitle ? 1 : 0; (k < numLinesPerThisGroup) && (j < groupList.size()); k++) {
                          JCLegendItem item = (JCLegendItem) groupList.get(j);
                          groupList.remove(j);
                          newGroupList.add(item);
                      }
                      // Inserting right after the current group keeps item order, and i++ skips
                      // the new group so it is not split again.
                      itemList.add(i+1, newGroupList);
                      i++;
                  }
                  m++;
              }
            }
            else if (numGroups < itemList.size()) { // Do we have too few groups?
              // Each merge removes one group from itemList, so exactly toContract merges leave
              // numGroups groups.
              int       toContract = itemList.size() - numGroups;

              // All groups are folded into the first, in order, until one remains.
              if (numGroups == 1) { // Special case, contract sequentially
                  while (itemList.size() > 1) {
                      contractItemList((List) itemList.get(0), (List) itemList.get(1),itemList,1);
                  }
              }
              else {
                  // activeGroups holds the numGroups largest groups, compared by reference, as the
                  // survivors that absorb the rest.
                  List[]      activeGroups = new List[numGroups];
                  for (int i = 0; i < numGroups; i++) {
                      activeGroups[i] = null;
                  }

                  for (int k = 0; k < numGroups; k++) { // Find the biggest to start with
                      int       biggest = -1;
                      int       biggestIndex = -1;
                      for (int i = 0; i < itemList.size(); i++) {
                          List groupList = (List) itemList.get(i);
                          // The strict comparison keeps the earliest index on ties, and starting
                          // from -1 lets empty groups be chosen.
                          if (groupList.size() > biggest) {
                              boolean     fallOut = false;
                              for (int j = 0; j < k; j++) {
                                  if (groupList == activeGroups[j]) {
                                      fallOut = true;
                                      break;
                                  }
                              }

                              if (!fallOut) {
                                  biggest = groupList.size();
                                  biggestIndex = i;
                              }
                          }
                      }

                      activeGroups[k] = (List) itemList.get(biggestIndex);
                  }

                  // Each pass merges the largest non-survivor into the currently smallest
                  // survivor; e.g. sizes 5, 4, 1, 1 with numGroups 2 keep 5 and 4, then the first
                  // 1 joins the 4, and the second 1 joins the first of the two 5s, giving 6 and 5.
                  for (int k = 0; k < toContract; k++) {
                      int           nextBiggest = -1;
                      int           nextBiggestIndex = -1;
                      for (int i = 0; i < itemList.size(); i++) {
                          List groupList = (List) itemList.get(i);
                          if (groupList.size() > nextBiggest) {
                              boolean     fallOut = false;
                              for (int j = 0; j < numGroups; j++) {
                                  if (groupList == activeGroups[j]) {
                                      fallOut = true;
                                      break;
                                  }
                              }

                              if (!fallOut) {
                                  nextBiggest = groupList.size();
                                  nextBiggestIndex = i;
                              }
                          }
                      }

                      List        smallestActiveGroup = null;

                      int    smallestActiveSize = Integer.MAX_VALUE;
                      for (int j = 0; j < numGroups; j++) {
                          if (activeGroups[j].size() < smallestActiveSize) {
                              smallestActiveSize = activeGroups[j].size();
                              smallestActiveGroup = activeGroups[j];
                          }
                      }

                      // Removing by index is valid because nextBiggestIndex was read from itemList
                      // in this same pass, after all earlier removals.
                      contractItemList(smallestActiveGroup, (List) itemList.get(nextBiggestIndex),
                                       itemList, nextBiggestIndex);
                  }
              }
            }
        }

        if (numLinesPerGroup > 0) { // Do we have to break the groups up?
          // Without a fixed group count, every group is cut into chunks of numLinesPerGroup
          // entries; with titles, 7 entries and 3 lines become the title plus 2 items, then a
          // blank title plus 2 items twice.
          if (numGroups <= 0) { // If not using fixed # groups, this is what we do
            for (int i = 0; i < itemList.size(); i++) {
                List groupList = (List) itemList.get(i);
                for (int j = numLinesPerGroup; j < groupList.size();) {
                    List<JCLegendItem> newGroupList = new Vector<JCLegendItem>();
                    if (hasTitle) {
                        JCLegendItem blankTitle = new JCLegendItem();
                        blankTitle.contents = "";
                        blankTitle.textDim = new Dimension(0,0);
                        newGroupList.add(blankTitle);
                    }
                    for (int k = hasTitle ? 1 : 0; (k < numLinesPerGroup) && (j < groupList.size()); k++) {
                        JCLegendItem item = (JCLegendItem) groupList.get(j);
                        groupList.remove(j);
                        newGroupList.add(item);
                    }
                    itemList.add(i+1, newGroupList);
                    i++;
                }
            }
          }
          else {         // If the grid is fixed in X and Y, we just forget the extra items
              // Here the grid is fixed in both directions, so entries past numLinesPerGroup, with
              // the title counted as a line, are discarded.
              for (int i = 0; i < itemList.size(); i++) {
                  List groupList = (List) itemList.get(i);
                  for (int j = numLinesPerGroup; j < groupList.size();) {
                      groupList.remove(j);
                  }
              }
          }
        }

        // The reshaped list itself, not a copy, goes to the inherited layout.
        return super.layoutLegend(itemList, vertical, useFont);
    }

    /*
     * Combines the values of the source list into the destination, and removes it from
     * the item list
     * @param destList The list to write the new group to
     * @param sourceList The list to mine
     * @param sourceIndex The index of the source list
     */
    public void     contractItemList(List destList, List sourceList,
                                     List itemList,
                                     int sourceIndex) {
        // Entries are appended in order, the source's first entry included; sourceIndex must be
        // where sourceList sits in itemList, or a different group is removed.
        for (int j = 0; j < sourceList.size(); j++) {
            destList.add(sourceList.get(j));
        }
        itemList.remove(sourceIndex);
    }
}
