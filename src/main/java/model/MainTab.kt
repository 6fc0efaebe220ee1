/*
 * Four tabs; declaration order sets each ordinal, so HOME is 0.
 */
package model

enum class MainTab { HOME, TOURNEY, MINING, TRADING }
