package model

/**
 * The ratings: by tournament result, by balance, by miners' income and by likes.
 */
enum class RatingType { TOURNAMENT, BALANCE, MINERS, LIKES }
