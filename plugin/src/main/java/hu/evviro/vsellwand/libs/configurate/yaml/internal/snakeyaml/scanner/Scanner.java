/*
 * Token source: checkToken tests the next token against one or more IDs, and the single-ID default
 * wraps its argument in an array; peek, get and a document-index reset complete it.
 */
package hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.scanner;

import hu.evviro.vsellwand.libs.configurate.yaml.internal.snakeyaml.tokens.Token;

public interface Scanner {
    boolean checkToken(Token.ID... choices);

    default boolean checkToken(Token.ID choice) {
      return checkToken(new Token.ID[] {choice});
    }

    Token peekToken();

    Token getToken();

    void resetDocumentIndex();
}
