/*
 * Declares no members and so holds no state and has no behaviour.
 */
package com.ralrovik.model.listing;

class EmptyHolder {
}
