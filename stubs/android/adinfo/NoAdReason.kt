// Stand-in for the Fyber SDK's reason for an empty offer wall (package adinfo), not in the tree.
package adinfo

enum class NoAdReason { NO_FILL }
