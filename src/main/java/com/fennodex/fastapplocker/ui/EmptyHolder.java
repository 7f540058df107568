/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.fennodex.fastapplocker.ui;

class EmptyHolder
{
}
