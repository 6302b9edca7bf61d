/*
 * One step of a character generator: a state emits a character, reports its sign and yields the
 * state that follows it.
 */
package bif.msk.alg.wordcount;

public interface State {
	State produceNexState();

	char emission();
	char getSign();

}
