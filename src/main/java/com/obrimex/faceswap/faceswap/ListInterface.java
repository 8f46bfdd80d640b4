/*
 * Declares two callbacks, one receiving a position as text and one as an int.
 */
package com.obrimex.faceswap.faceswap;

public interface ListInterface {
        void info(String position);
        void infoPos(int position);
}
