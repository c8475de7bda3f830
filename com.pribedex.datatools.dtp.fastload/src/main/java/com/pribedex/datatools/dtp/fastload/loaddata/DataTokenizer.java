package com.pribedex.datatools.dtp.fastload.loaddata;

import java.util.StringTokenizer;

import org.eclipse.datatools.sqltools.data.internal.core.load.DataFormatException;

/** The class separate an input line using given delimiters.<br>
 * It is used in FastLoadData. For input line like: 1,2,asdf,"asdf c",'2012-01-01',2.3<br>
 * String.split() will not work since the "," inside quote should not be used as delimiters.
 * And also it will be really hard to determine if a NULL value is before ',' or at the end like: 2,1234,
 *
 */
public final class DataTokenizer{
    private StringTokenizer tokenizer = null;
    /**
     * One token read ahead by peek(); null means nothing is buffered.
     */
    private String nextToken = null;

    /** Constructor. Separate the line using delims. Note that the delimiters themselves will be returned as tokens
     *
     * @param line
     * @param delims
     */
    public DataTokenizer(String line, String delims){
        // Passing true returns each delimiter character as its own token, so ",," yields two
        // delimiter tokens with an empty column between them instead of collapsing. Every
        // character of delims is a separate delimiter.
        this.tokenizer = new StringTokenizer(line, delims, true);
    }

    /** peek and return the next token. No effect on current position.
     *
     * @return
     */
    public String peek(){
        if(nextToken == null){
            nextToken = getNextToken();
        }
        return nextToken;
    }

    /** consume the token. If the given token is not the next one in sequence, throw DataFormatException
     *
     * @param token
     * @throws Exception
     */
    public void consume(String token) throws Exception{
        String next = getNextToken();
        if(next == null || !next.equals(token)){
            throw new DataFormatException("Unexpected Token");
        }
    }

    /** return the next token
     *
     * @return
     */
    public String getNextToken(){
        // A token buffered by peek() is handed out first, so peeking never skips input.
        if(nextToken !=  null){
            String next = nextToken;
            nextToken = null;
            return next;
        }
        if(!this.tokenizer.hasMoreTokens()){
            // Null marks the end of the line, and callers test for it.
            return null;
        }else{
            return this.tokenizer.nextToken();
        }
    }
}
