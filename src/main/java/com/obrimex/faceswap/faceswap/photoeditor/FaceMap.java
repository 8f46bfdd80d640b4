/*
 * Records which source face is drawn onto which target face, as a list of entries keyed by target
 * image and face. setMapping keeps at most one entry per target and leaves out identity mappings,
 * so an empty list means every face stays as it is. reset fills the list with a preset layout
 * through setMapping, dump gives a text form, and toArray packs the entries into a flat int array.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import java.util.ArrayList;

/** Helper class for face mapping */

public final class FaceMap {

    /**
     * One override: the face at sourceImage/sourceFace is placed at targetImage/targetFace,
     * mirrored when flipped is true.
     */
    static public class MapEntry {
        public int sourceImage;
        public int sourceFace;
        public int targetImage;
        public int targetFace;
        public boolean flipped;
        public MapEntry(int sourceImage, int sourceFace, int targetImage, int targetFace, boolean flipped) {
            this.sourceImage = sourceImage;
            this.targetImage = targetImage;
            this.sourceFace = sourceFace;
            this.targetFace = targetFace;
            this.flipped = flipped;
        }
    }

    /**
     * Holds only non-identity entries with distinct targets, in the order they were added.
     */
    ArrayList<MapEntry> entries = new ArrayList<MapEntry>();

    public FaceMap() {
    }
    /**
     * Each entry adds its five values in field order. For example, one unflipped entry 0,1,0,2
     * gives "Map:0,1,0,2,false;", and an empty list gives "Map:Empty".
     */
    public String dump() {
        String result = "Map:";
        if (entries!=null && entries.size()>0) {
            int n = entries.size();
            for (int i=0;i<n;i++) {
                result = result + entries.get(i).sourceImage+",";
                result = result + entries.get(i).sourceFace+",";
                result = result + entries.get(i).targetImage+",";
                result = result + entries.get(i).targetFace+",";
                result = result + entries.get(i).flipped+";";
            }
        } else {
            result = result + "Empty";
        }
        return result;
    }
    public void setMapping(int sourceImage, int sourceFace, int targetImage, int targetFace, boolean flipped) {
        //Remove previous entries for target face/index

        for (int i=entries.size()-1;i>=0;i--) {
           // Walking backwards keeps the indices of the entries not yet checked valid after each
           // removal.
           if (entries.get(i).targetImage==targetImage && entries.get(i).targetFace==targetFace) {
                entries.remove(i);
            }
        }
        //Avoid creating entries that are equal to the default mapping (same image -> same face, no flipping))
        if (sourceImage==targetImage && sourceFace==targetFace && !flipped) {
            //Skip default mapping entries
            return;
        }
        // The new entry goes at the end, so dump and toArray list the most recently set target
        // last.
        MapEntry m = new MapEntry(sourceImage, sourceFace, targetImage, targetFace, flipped);
        entries.add(m);
    }

    /** Copy face mapping to an integer array**/
    public int[] toArray() {
        // Returns null rather than an empty array when nothing is mapped, so callers must check
        // for null. Entry i fills indexes 5i to 5i+4, with flipped stored as 1 or 0, so two
        // entries give 10 ints.
        int n = entries.size();
        if (n>0) {
            int[] result = new int[n * 5]; //5 sequential integer values per map entry
            for (int i = 0; i < n; i++) {
                result[i * 5 + 0] = entries.get(i).sourceImage;
                result[i * 5 + 1] = entries.get(i).sourceFace;
                result[i * 5 + 2] = entries.get(i).targetImage;
                result[i * 5 + 3] = entries.get(i).targetFace;
                result[i * 5 + 4] = entries.get(i).flipped ? 1 : 0;
            }
            return result;
        } else {
            return null;
        }
    }
    /**
     * Layout 1 rotates the n faces of image 0: n = 3 gives 0->1, 1->2, 2->0, while n = 1 yields
     * only 0->0, which setMapping drops, leaving the map empty. Layout 2 swaps face 0 between
     * images 0 and 1. Any other layout leaves the map empty.
     */
    public void reset(int layout, int n) {
        entries.clear();
        if (layout==1) {
            //For n faces
            // 0->1, 1->2, 2->3, ..., n-1->0
            int n1 = 0;
            for (int i=0;i<n;i++) {
                n1 = i+1;
                if (n1<n) {
                    setMapping(0, i, 0, n1, false);
                } else {
                    setMapping(0, i, 0, 0, false);
                }
            }
        } else if (layout==2) {
            setMapping(0,0, 1,0, false);
            setMapping(1,0, 0,0, false);
        }
    }

}
