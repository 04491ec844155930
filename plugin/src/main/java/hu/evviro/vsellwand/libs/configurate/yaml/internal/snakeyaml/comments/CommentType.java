/*
 * Lists three kinds of comment: a blank line, a block comment, and an in-line comment.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.comments;

public enum CommentType {
  BLANK_LINE,
  BLOCK,
  IN_LINE;
}
