package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The scripts' Forth interpreter on its own: words, control flow, definitions, strings, errors. */
public class ForthInterpreterTest {
	ForthInterpreter f = new ForthInterpreter();

	/** What r printed, error lines included. */
	static String capture(Runnable r) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(buf, true);
		System.setOut(p);
		System.setErr(p);
		try {
			r.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString().replace(System.lineSeparator(), "\n");
	}

	/** Runs a program (the stack carries over); returns its output less the interpreter's echo. */
	String run(String program) {
		return capture(() -> f.interpret(program)).substring(("Forth Cmd: {" + program + "}\n").length());
	}

	/** The program stops with that error. */
	void error(String description, String program) {
		assertEquals(description + "\n", run(program).replaceFirst("^Error line \\d+ \\(col\\. -?\\d+\\) : ", ""));
	}

	void stack(String expected) {
		assertEquals(expected, f.stack.toString());
	}

	@Test
	public void arithmeticStackAndLogic() {
		run("7 2 - 3 * 10 MOD -7 2 / 7 2 /MOD -4 ABS 3 NEGATE 3 9 MAX 3 9 MIN 1 2 3 ROT 5 6 7 2 PICK 1 2 SWAP OVER DUP DROP ");
		stack("[5, -3, 3, 1, 4, -3, 9, 3, 2, 3, 1, 5, 6, 7, 5, 2, 1, 2]");
		// Only -1 is true for AND, OR and NOT.
		run("0SP 3 5 < 5 3 > 2 3 = 1 -1 AND 0 -1 OR 5 NOT TRUE FALSE ");
		stack("[-1, -1, 0, 0, -1, -1, -1, 0]");
		assertEquals("0\n[-1, -1, 0, 0, -1, -1, -1]\n", run(". .S "));
	}

	@Test
	public void controlFlow() {
		// Any non-zero flag takes IF's true branch; BEGIN..UNTIL runs until a non-zero flag;
		// limit start DO..LOOP counts start..limit-1 (not at all when start >= limit); LEAVE ends
		// the loop and the next loop runs in full; LEAVE inside IF also ends the rest of the pass;
		// after an inner loop, I is the outer loop's index again.
		run("0 IF 1 ELSE 2 THEN 5 IF 3 THEN -1 IF 0 IF 4 ELSE 5 THEN THEN 0 BEGIN 1 + DUP 3 = UNTIL "
				+ "3 0 DO I LOOP 2 2 DO 9 LOOP 9 0 DO I I 1 = IF LEAVE THEN LOOP 2 0 DO I LOOP "
				+ "5 0 DO I DUP 2 = IF LEAVE THEN 100 + LOOP 2 0 DO 2 0 DO LOOP I LOOP ");
		stack("[2, 3, 5, 3, 0, 1, 2, 0, 1, 0, 1, 100, 101, 2, 0, 1]");
		// A backslash comment may end the line before ; or THEN.
		run("0SP : FIVE 5 \\ five\n; FIVE 1 IF 6 \\ six\nTHEN ");
		stack("[5, 6]");
	}

	@Test
	public void definitionsConstantsVariables() {
		run(": SQ DUP * ; : CUBE DUP SQ * ; 3 CUBE 10 CONSTANT TEN VARIABLE V V @ TEN V ! V @ TEN + ");
		stack("[27, -1, 20]");
		error("word already defined", ": SQ ; ");
		error("constant already defined", "1 CONSTANT TRUE ");
		error("identifier already in use", "VARIABLE TEN ");
		error("WORD definition inside WORD definition", ": A : B ; ; ");
		error("; found out of a WORD definition", "; ");
		error("variable operator spected", "V 5 ");
	}

	@Test
	public void strings() {
		// The blank after S" C" ." belongs to the text.
		assertEquals(" ab\n xyz\n Hi\nA\n\n\n", run("S\" ab\" TYPE C\" xyz\" COUNT TYPE .\" Hi\" 321 EMIT CR "));
		stack("[]");
		error("wrong string length", "S\" ab\" 1 + TYPE ");
		error("wrong string address", "0SP 5 2 TYPE ");
		error("missing end of string", "0SP C\" a\nb\" ");
		// Commands keep their results as stored strings: an equal text gets a key of its own.
		int a = f.storeString("a"), b = f.storeString("a");
		assertNotEquals(a, b);
		assertEquals("a", f.loadString(b));
		assertEquals("Error line 0 (col. 0) : storeString: program not defined\n", capture(() -> new ForthInterpreter().storeString("a")));
	}

	@Test
	public void errorsStopTheProgram() {
		error("stack empty", "DROP 5 ");
		stack("[]");
		assertEquals("Error line 3 (col. 1) : unknown identifier 'FOO'\n", run("1\n2\nFOO 3 "));
		stack("[1, 2]");
		error("not enough elements in stack", "0SP 1 + ");
		error("division by zero", "0SP 1 0 / ");
		error("LOOP without DO", "LOOP ");
		error("ELSE without IF", "ELSE ");
		error("UNTIL without BEGIN", "UNTIL ");
		error("I without DO...LOOP", "I ");
		// The flag stays when no THEN closes the IF.
		error("THEN spected but EOF found", "0SP 1 IF 2 ");
		stack("[1]");
		error("missing separator", "0SP 12ab ");
		assertTrue(capture(() -> assertEquals(0, f.pop())).endsWith(" : stackPop: the stack is empty\n"));
	}
}
