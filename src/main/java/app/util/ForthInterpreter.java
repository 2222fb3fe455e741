/*
 * Runs a small Forth-like language over one source string. interpret stores the text and hands it
 * to execute, which walks it token by token. For each token it asks classify what kind starts at
 * the current position, then acts on a shared operand stack of Integer values. Constants,
 * variables, colon words and registered commands live in hash tables; a word body is kept as its
 * start position and line data and replayed by executeWord. IF, BEGIN and DO first scan ahead for
 * their closing keyword, then run the enclosed text through recursive execute calls whose flag
 * bits say which keyword ends the call. position, line and lineStart are fields shared by all
 * those calls, so each construct saves them before recursing and puts them back after.
 */
package app.util;

import game.GameScreen;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ForthInterpreter
{
    // Tipos de tokens
    private static final int  UNKNOWN              =  0;
    private static final int  COMMENT_PAR          =  1;
    private static final int  COMMENT_BS           =  2;
    private static final int  DEF_CONSTANT         =  3;
    private static final int  NAME_CONSTANT        =  4;
    private static final int  DEF_VARIABLE         =  5;
    private static final int  NAME_VARIABLE        =  6;
    private static final int  DEF_WORD             =  7;
    private static final int  NAME_WORD            =  8;
    private static final int  END_DEF_WORD         =  9;
    private static final int  NUMBER               = 10;
    private static final int  STRING_PRINT_LONG    = 11;
    private static final int  STRING_PUSH2_LONG    = 12;
    private static final int  STRING_PUSH_LONG     = 13;
    private static final int  CR                   = 14;
    private static final int  EMIT                 = 15;
    private static final int  TYPE                 = 16;
    private static final int  COUNT                = 17;

    private static final int  ADD                  = 20;
    private static final int  SUB                  = 21;
    private static final int  MUL                  = 22;
    private static final int  DIV                  = 23;
    private static final int  MOD                  = 24;
    private static final int  DIVMOD               = 25;
    private static final int  MAX                  = 26;
    private static final int  MIN                  = 27;
    private static final int  NEGATE               = 28;
    private static final int  ABS                  = 29;
    private static final int  CLEARSTACK          = 30;
    private static final int  PRINT               = 31;
    private static final int  DUP                 = 32;
    private static final int  SWAP                = 33;
    private static final int  OVER                = 34;
    private static final int  DROP                = 35;
    private static final int  ROT                 = 36;
    private static final int  PICK                = 37;

    /**
     * TRUE and FALSE are not token ids but the flag values that comparisons push and that the
     * constructor registers as constants. -1 has every bit set, and AND, OR and NOT below treat
     * only exactly -1 as true.
     */
    private static final int  TRUE                =  -1;
    private static final int  FALSE               =   0;
    private static final int  EQUAL               =  40;
    private static final int  GREATER_THAN        =  41;
    private static final int  LOWER_THAN          =  42;
    private static final int  AND                 =  43;
    private static final int  OR                  =  44;
    private static final int  NOT                 =  45;

    private static final int  SYSTEM              =  50;

    private static final int  START_IF            =  60;
    private static final int  ELSE                =  61;
    private static final int  THEN                =  62;
    private static final int  START_WHILE         =  70;
    private static final int  END_WHILE           =  71;
    private static final int  START_FOR           =  72;
    private static final int  END_FOR             =  73;
    private static final int  LEAVE               =  74;
    private static final int  PUSH_INDEX          =  75;

    private static final int  USER_INTERFACE      =  80;

    // Flags de ejecución
    private static final int  FLAG_EXECUTING_WORD =   1;
    private static final int  FLAG_EXECUTING_IF   =   2;
    private static final int  FLAG_EXECUTING_ELSE =   4;
    private static final int  FLAG_EXECUTING_WHILE=   8;
    private static final int  FLAG_EXECUTING_FOR  =  16;

    /**
     * Every position, lineStart, stored word start and string address in this class is an index
     * into this text; only interpret sets it.
     */
    private String source = null;               // Programa a ejecutar

    /**
     * Shared by every nested execute call and by callers of pushInt and pop. execute casts what it
     * pops to Integer for arithmetic, comparison and output words.
     */
    public  Stack stack = null;
    private Hashtable constants = null;         // Tabla de constantes predefinidas
    private Hashtable variables = null;         // Tabla de variables
    /**
     * Keys are Integer addresses: either the source position of an S" or C" token or a key picked
     * by storeString. Values are the string text.
     */
    private Hashtable strings= null;            // Tabla de cadenas
    /**
     * Each value is a Vector of three Integers: the body's start position, its line and its
     * lineStart, the triple executeWord hands to execute.
     */
    private Hashtable words= null;              // Tabla de WORDs
    /**
     * Keys are the names built in register, values the ComponentDelegate objects that
     * USER_INTERFACE tokens call.
     */
    private Hashtable commands = null;          //tabla de comandos de los juegos

    /**
     * line, lineStart and position form one shared cursor. skipBlank and the block scans move it,
     * nested execute calls overwrite it, and error reads it. lineStart holds the index of the last
     * newline seen, which makes column = position - lineStart.
     */
    private int line;
    private int lineStart;          // Inicio de la línea actual
    private int position;           // Posición actual en el texto fuente
    /**
     * Set by LEAVE and checked by the IF and BEGIN cases so they return straight away; the DO case
     * clears it once its loop ends.
     */
    private boolean leaving=false; //Flag para el LEAVE
    private int loopIndex=0;//Indice para el I

    /**
     * Starts with an empty stack and empty tables except for the two predefined constants. Because
     * TRUE and FALSE are in constants, they resolve as NAME_CONSTANT, and CONSTANT refuses to
     * redefine them.
     */
    public ForthInterpreter()
    {
        stack     = new Stack();
        constants = new Hashtable();
        variables = new java.util.Hashtable();
        strings   = new Hashtable();
        words     = new java.util.Hashtable();
        commands = new java.util.Hashtable();
        // Definir constantes reservadas
        constants.put(new String("TRUE"  ), new Integer( TRUE ));
        constants.put(new String("FALSE" ), new Integer( FALSE));
    }

    /**
     * Ejecuta el programa a partir de la posicion indicada.
     *
     * @param startPosition  Posicion del texto fuente donde se empieza.
     * @param startLine      Linea donde se empieza.
     * @param startLineStart Inicio de la linea donde se empieza.
     * @param flags Bloque de flags que indican que se esta considerando.
     * @return true si termino en el cierre de la estructura indicada por los flags, false si hubo error o se llego al final.
     */
    private boolean execute(int startPosition, int startLine, int startLineStart, int flags)
    {
        // name, valueInt and wordParameters are reused by many cases. Other locals are declared
        // inside the switch without braces, so they share the switch's scope and later cases reuse
        // them; tokenEnd from NUMBER, for example, is used by the IF, BEGIN and DO scans.
        String        name;
        Integer       valueInt;
        Vector        wordParameters;

        // Resetting the shared cursor to the given start is how IF, BEGIN, DO and executeWord
        // replay stored text. Whoever continues from elsewhere afterwards must restore the cursor
        // themselves.
        line     = startLine;
        lineStart  = startLineStart;
        position = startPosition;

        // Each pass handles one token and leaves position just after it. The call returns true
        // only from a closing keyword that flags allow, and false on any error or when the text
        // runs out.
        while (position < source.length())
        {
            position = skipBlank(position);  // Esto busca hasta el primer caracter que no es espacio en blanco (incluye el salto de linea)
            // -1 means only blanks remain, so the call ends as it would at the end of the text.
            if (position == -1) return (false);
            switch (classify(position))  // La funcion "classify" define un id numerico segun el tipo de comando en la posicion actual
            {
                //---------------------------------
                // Comentario ( ... )
                //---------------------------------
                case COMMENT_PAR:
                    // A parenthesis comment runs to the first ')'. There is no nesting, so in ( a
                    // ( b ) c ) the comment ends after b and c is read as a token.
                    while ((position < source.length()) && (source.charAt(position) != ')'))
                        ++position;  // Solo avanza una letra a la vez
                    if (position == source.length())
                    {
                        error("missing end of comment");
                        return (false);
                    }
                    ++position;     // Avanza una la parentesis final
                    break;

                //---------------------------------
                // Comentario \ ...  \n
                //---------------------------------
                case COMMENT_BS:
                    // A backslash comment needs a newline after it; one that reaches the end of
                    // the text is reported as unclosed.
                    while ((position < source.length()) && (source.charAt(position) != '\n'))
                        ++position;
                    if (position == source.length())
                    {
                        error("missing end of comment");
                        return (false);
                    }
                    ++line;         // Actualiza contador de lineas
                    // lineStart takes the index of the newline itself, the same convention
                    // skipBlank uses.
                    lineStart = position;
                    ++position;     // Avanza el salto de linea
                    break;

                //---------------------------------
                // DEF_CONSTANT: Definicion de contante
                //---------------------------------
                case DEF_CONSTANT:
                {
                    // Syntax is value CONSTANT name. The value is popped before the name is
                    // checked, so an error in the name leaves it removed from the stack.
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    valueInt = (Integer)stack.pop(); //Leer el valor de la pila
                    // position + 8 steps over the eight letters of CONSTANT; readToken then skips
                    // blanks and reads the name that follows.
                    if ((name = readToken(position + 8,false)) == null)
                    {
                        error("identifier spected");
                        return (false);
                    }
                    if (constants.containsKey(name))
                    {
                        error("constant already defined");
                        return (false);
                    }
                    // A name may sit in only one table. classify checks constants, variables,
                    // words and commands in that order, so a duplicate would hide one of its
                    // entries.
                    if ((variables.containsKey(name))||(words.containsKey(name)) || (commands.containsKey(name)))
                    {
                        error("identifier already in use");
                        return (false);
                    }
                    constants.put(name, valueInt);
                    // The name is located again by skipping blanks past CONSTANT and then stepped
                    // over, which leaves position just after the name.
                    position = skipBlank(position + 8);
                    position += name.length();
                    break;
                }
                //---------------------------------
                // Constante
                //---------------------------------
                case NAME_CONSTANT:
                {
                    // classify found this token in constants, so get returns its Integer, which is
                    // pushed as is.
                    name = readToken(position,false);
                    stack.push(constants.get(name));
                    position += name.length();
                    break;
                }

                //---------------------------------
                // Definicion de variable
                //---------------------------------
                case DEF_VARIABLE:
                {
                    // position + 8 steps over VARIABLE, which also has eight letters.
                    if ((name = readToken(position + 8,false)) == null)
                    {
                        error("identifier spected");
                        return (false);
                    }
                    if (variables.containsKey(name))
                    {
                        error("variable already defined");
                        return (false);
                    }
                    if ((constants.containsKey(name)) || (words.containsKey(name)) || (commands.containsKey(name)))
                    {
                        error("identifier already in use");
                        return (false);
                    }
                    //Las variables son globales por defecto
                    variables.put(name, new Integer(-1));
                    // A new variable holds -1 until something is stored into it. The name is then
                    // stepped over the same way as for CONSTANT.
                    position = skipBlank(position + 8);
                    position += name.length();
                    break;
                }
                //---------------------------------
                // Uso de variable
                //---------------------------------
                case NAME_VARIABLE:
                {
                    // Syntax is name @ to fetch or value name ! to store. The operator is the
                    // first non-blank character after the name.
                    name = readToken(position,false);
                    position += name.length();
                    position = skipBlank(position);
                    if (position == -1)
                    {
                        error("variable operator spected");
                        return (false);
                    }
                    // The empty-stack test comes before the ! test. With an empty stack, any
                    // operator other than @ is therefore reported as stack empty rather than as a
                    // bad operator.
                    if (source.charAt(position) == '@')
                        stack.push(variables.get(name)); // Lee el valor de la variable
                    else if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    else if (source.charAt(position) == '!')
                        variables.put(name, stack.pop());
                    else
                    {
                        error("variable operator spected");
                        return (false);
                    }
                    // Steps over the single operator character.
                    ++position;
                    break;
                }
                //---------------------------------
                // Definicion de WORD (":")
                //---------------------------------
                case DEF_WORD:
                {
                    // Steps over the ':'; the name follows after blanks.
                    ++position;
                    if ((name = readToken(position,false)) == null)
                    {
                        error("identifier spected");
                        return (false);
                    }
                    if (words.containsKey(name))
                    {
                        error("word already defined");
                        return (false);
                    }
                    if ((constants.containsKey(name)) || (variables.containsKey(name)) || (commands.containsKey(name)))
                    {
                        error("identifier already in use");
                        return (false);
                    }
                    position = skipBlank(position);  // Saltando espacion en blanco del nombre de la instruccion
                    position += name.length();
                    wordParameters = new Vector();   // Guardando inicio del programa de la instruccion

                    //De acá para abajo guarda la posicion y salta el texto de la instruccion, sin ejecutarlo
                    wordParameters.insertElementAt(new Integer(position), 0);
                    // Slots 0, 1 and 2 hold the body's start position, line and lineStart, the
                    // triple executeWord passes to execute.
                    wordParameters.insertElementAt(new Integer(line), 1);
                    wordParameters.insertElementAt(new Integer(lineStart), 2);
                    // The word is entered before its body is scanned, so it is already in words if
                    // an error below stops the scan.
                    words.put(name, wordParameters);
                    // The body is only scanned here, not run. The loop moves one character at a
                    // time to the first ';' outside strings and comments, counting newlines so
                    // line keeps pace with position.
                    while ((position < source.length()) && (source.charAt(position) != ';'))
                    {
                        // Esto valida si adentro de una instruccion se declara otra instruccion (error)
                        if (((name = readToken(position, true)) != null) && (name.compareTo(":") == 0))
                        {
                            position = skipBlank(position);
                            error("WORD definition inside WORD definition");
                            return (false);
                        }
                        else if (source.charAt(position) == '"')
                        {
                            // skipString and skipComment return the index of the closing
                            // character, and the ++ at the bottom of the loop steps past it.
                            position = skipString(position);
                            if (position == -1)
                            {
                                error("\" spected but EOF found");
                                return (false);
                            }
                        }
                        else if ((source.charAt(position) == '\\') || (source.charAt(position) == '('))
                        {
                            position = skipComment(position);
                            if (position == -1)
                            {
                                error("end of comment spected but EOF found");
                                return (false);
                            }
                        }
                        //Manejando cuando hay varias instrucciones en varios renglones (actualizando numero de linea).
						else if (source.charAt(position) == '\n')
                        {
                            ++line;         // Actualiza contador de lineas
                            lineStart = position;
                        }
                        ++position;//avanza una posicion
                    }
                    // Reaching the end of the text means no ';' closed the definition.
                    if (position == source.length())
                    {
                        error("; spected but EOF found");
                        return (false);
                    }
                    // Steps over the ';' so execution continues after the definition.
                    ++position;
                    break;
                }
                //---------------------------------
                // Final de definicion de WORD ( ";" )
                //---------------------------------
                case END_DEF_WORD:
                    // ';' closes a call only when FLAG_EXECUTING_WORD is set, which executeWord
                    // does. Elsewhere it is out of place.
                    if ((flags & FLAG_EXECUTING_WORD) != 0)
                        // Cuando se ejecuta un WORD es porque se acabo su ejecucion (ya que no aparece cuando se agrega el WORD a la lista de Words)
                        return (true);
                    error("; found out of a WORD definition");
                    return (false);
                //---------------------------------
                // Numero Decimal
                //---------------------------------
                case NUMBER:
                    // classify() comprobo que el token empieza por un digito (o signo y digito)
                    if (source.charAt(position) == '+')
                        ++position;
                    // tokenEnd lives in the whole switch scope; the IF, BEGIN and DO scans below
                    // reuse it.
                    int tokenEnd;
                    // A number must be followed by a blank; -1 means it ran to the end of the
                    // text.
                    if ((tokenEnd = findTokenEnd(position)) == -1)
                    {
                        error("missing separator");
                        return (false);
                    }
                    // A leading '+' was stepped over above, while a leading '-' stays in the text
                    // and parseInt handles it. So +7 parses as 7 and -12 as -12.
                    name = source.substring(position, tokenEnd);
                    try
                    {
                        // This first parse only validates. Text such as 12ab, or a value beyond
                        // int range, throws; the exception goes to GameScreen.reportException and
                        // the run stops with an error.
                        Integer.parseInt(name);
                    }
                    catch(Exception err)
                    {
                        GameScreen.reportException(err);
                        error("missing separator");
                        return (false);
                    }
                    valueInt = new Integer(Integer.parseInt(name));
                    stack.push(valueInt);
                    position = tokenEnd;
                    break;

                //---------------------------------
                // Orden de pintar cadena
                //---------------------------------
                case STRING_PRINT_LONG:
                    // ." is two characters, so the text begins at position + 2 and includes the
                    // blank that separates it from the quote. The string must close on the same
                    // line.
                    int printEndStrIndex = position + 2;
                    while ((printEndStrIndex < source.length()) && (source.charAt(printEndStrIndex) != '"'))
                    {
                        if (source.charAt(printEndStrIndex) == '\n')
                        {
                            error("missing end of string");
                            return (false);
                        }
                        ++printEndStrIndex;
                    }
                    if (printEndStrIndex == source.length())
                    {
                        error("missing end of string");
                        return (false);
                    }
                    print(new String(source.substring((position + 2), printEndStrIndex)));
                    // Resumes just after the closing quote.
                    position = printEndStrIndex + 1;
                    break;

                //---------------------------------
                // Empuje de direccion de cadena
                //---------------------------------
                case STRING_PUSH2_LONG:
                    // S" leaves two values: an address, which is the source position of the S"
                    // token, and the length. For example, S" hi" at position 10 stores " hi" under
                    // key 10 and pushes 10 and then 3.
                    int push2EndStrIndex = position + 2;
                    String pushStr2;
                    // addressInt and lengthInt stay in scope for the rest of the switch; TYPE and
                    // COUNT reuse them.
                    Integer addressInt, lengthInt;
                    while ((push2EndStrIndex < source.length()) && (source.charAt(push2EndStrIndex) != '"'))
                    {
                        if (source.charAt(push2EndStrIndex) == '\n')
                        {
                            error("missing end of string");
                            return (false);
                        }
                        ++push2EndStrIndex;
                    }
                    if (push2EndStrIndex == source.length())
                    {
                        error("missing end of string");
                        return (false);
                    }
                    pushStr2 = new String(source.substring((position + 2), push2EndStrIndex));
                    lengthInt = new Integer(pushStr2.length());
                    addressInt= new Integer(position);
                    // Running the same S" again, as in a loop, puts the same text under the same
                    // key.
                    strings.put(addressInt, pushStr2);
                    stack.push(addressInt);
                    stack.push(lengthInt);
                    position = push2EndStrIndex + 1;
                    break;

                //---------------------------------
                // Empuje de direccion de cadena con cuenta
                //---------------------------------
                case STRING_PUSH_LONG:
                    // C" pushes only the address; COUNT can add the length later.
                    int pushEndStrIndex = position + 2;
                    // pushStr stays in scope for TYPE and COUNT below, which reuse it.
                    String pushStr;
                    Integer addressInt2;
                    while ((pushEndStrIndex < source.length()) && (source.charAt(pushEndStrIndex) != '"'))
                    {
                        if (source.charAt(pushEndStrIndex) == '\n')
                        {
                            error("missing end of string");
                            return (false);
                        }
                        ++pushEndStrIndex;
                    }
                    if (pushEndStrIndex == source.length())
                    {
                        error("missing end of string");
                        return (false);
                    }
                    pushStr = new String(source.substring((position + 2), pushEndStrIndex));
                    addressInt2= new Integer(position);
                    strings.put(addressInt2, pushStr);
                    stack.push(addressInt2);
                    position = pushEndStrIndex + 1;
                    break;

                //---------------------------------
                // Salidas de datos
                //---------------------------------
                case CR:
                    //MEJORAR: Falta soporte para DOS (\r\n)
                    print("\n");
                    // Steps over the two letters of CR.
                    position += 2;
                    break;
                case EMIT:
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    valueInt = (Integer)stack.pop();
                    // Only the low 8 bits become the character: 321 & 0xFF is 65, so 321 EMIT
                    // prints A.
                    String res = String.valueOf((char)(valueInt.intValue()&0xFF));
                    print(res);
                    position += 4;
                    break;
                // Expects the address under the length, as S" leaves them, and prints the first
                // length characters of the stored text.
                case TYPE:
                    if (stack.size() < 2)
                    {
                        error("wrong string, not enough elements in stack");
                        return (false);
                    }
                    lengthInt = (Integer)stack.pop();
                    addressInt= (Integer)stack.pop();
                    pushStr = (String)strings.get(addressInt);
                    if (pushStr == null)
                    {
                        error("wrong string address");
                        return (false);
                    }
                    // The length must be between 1 and the stored string's length. A count of 0,
                    // or one longer than the text, is an error.
                    if ((pushStr.length() < lengthInt.intValue()) || (lengthInt.intValue() < 1))
                    {
                        error("wrong string length");
                        return (false);
                    }
                    print(pushStr.substring(0, lengthInt.intValue()));
                    // Steps over the four letters of TYPE.
                    position += 4;
                    break;
                case COUNT:
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    // The address is read in place, not popped. C" abc" COUNT therefore leaves the
                    // address and then 4, since the stored text keeps its leading blank; that pair
                    // is what TYPE takes.
                    addressInt = (Integer)stack.elementAt(stack.size() - 1);
                    pushStr = (String)strings.get(addressInt);
                    if (pushStr == null)
                    {
                        error("wrong string address");
                        return (false);
                    }
                    stack.push(new Integer(pushStr.length()));
                    position += 5;
                    break;

                //---------------------------------
                // Instrucciones aritmeticas
                //---------------------------------
                case ADD:
                {
                    // Binary operators need two entries. With fewer, the run stops before anything
                    // is popped.
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // The right operand is popped first and the left second, so 7 3 - gives 4. int
                    // overflow wraps as Java arithmetic does.
                    Integer ii1 = (Integer)stack.pop();
                    Integer ii2 = (Integer)stack.pop();
                    stack.push(new Integer(ii2.intValue() + ii1.intValue()));
                    // Each operator case advances position by its own token length, here 1 for +.
                    ++position;
                    break;
                }
                case SUB:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer is1 = (Integer)stack.pop();
                    Integer is2 = (Integer)stack.pop();
                    stack.push(new Integer(is2.intValue() - is1.intValue()));
                    ++position;
                    break;
                }
                case MUL:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer im1 = (Integer)stack.pop();
                    Integer im2 = (Integer)stack.pop();
                    stack.push(new Integer(im2.intValue() * im1.intValue()));
                    ++position;
                    break;
                }
                case DIV:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer id1 = (Integer)stack.pop();
                    Integer id2 = (Integer)stack.pop();
                    // Integer division truncates toward zero, so -7 2 / gives -3. A zero divisor
                    // is a script error.
                    if (id1.intValue() == 0)
                    {
                        error("division by zero");
                        return (false);
                    }
                    stack.push(new Integer(id2.intValue() / id1.intValue()));
                    ++position;
                    break;
                }
                case MOD:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer mod1 = (Integer)stack.pop();
                    Integer mod2 = (Integer)stack.pop();
                    if (mod1.intValue() == 0)
                    {
                        error("division by zero");
                        return (false);
                    }
                    // % keeps the sign of the dividend: -7 3 MOD gives -1.
                    stack.push(new Integer(mod2.intValue() % mod1.intValue()));
                    position += 3;
                    break;
                }
                case DIVMOD:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer dmdiv1 = (Integer)stack.pop();
                    Integer dmdiv2 = (Integer)stack.pop();
                    if (dmdiv1.intValue() == 0)
                    {
                        error("division by zero");
                        return (false);
                    }
                    // The quotient is pushed first, so the remainder ends up on top: 7 2 /MOD
                    // leaves 3 and then 1.
                    stack.push(new Integer(dmdiv2.intValue() / dmdiv1.intValue()));
                    stack.push(new Integer(dmdiv2.intValue() % dmdiv1.intValue()));
                    position += 4;
                    break;
                }
                case MAX:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer max1 = (Integer)stack.pop();
                    Integer max2 = (Integer)stack.pop();
                    // On a tie the top value is pushed back.
                    if (max2.intValue() > max1.intValue())
                        stack.push(max2);
                    else
                        stack.push(max1);
                    position += 3;
                    break;
                }
                case MIN:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer min1 = (Integer)stack.pop();
                    Integer min2 = (Integer)stack.pop();
                    if (min2.intValue() < min1.intValue())
                        stack.push(min2);
                    else
                        stack.push(min1);
                    position += 3;
                    break;
                }
                case NEGATE:
                {
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    Integer neg1 = (Integer)stack.pop();
                    stack.push(new Integer(-neg1.intValue()));
                    position += 6;
                    break;
                }
                case ABS:
                {
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    Integer abs1 = (Integer)stack.pop();
                    // Zero goes through the negation branch and stays 0.
                    if (abs1.intValue() > 0)
                        stack.push(abs1);
                    else
                        stack.push(new Integer(-abs1.intValue()));
                    position += 3;
                    break;
                }
                //---------------------------------
                // Instrucciones de control y manipulacion de pila
                //---------------------------------
                case CLEARSTACK:
                    // 0SP empties only the stack; constants, variables, words and strings keep
                    // their contents.
                    stack.removeAllElements();
                    position += 3;
                    break;
                case PRINT:
                {
                    ++position;
                    // classify maps both . and .S here. After the '.', a following S selects the
                    // whole-stack print, which uses Stack.toString and leaves the stack as it was.
                    if (((position < source.length()) && (source.charAt(position) == 'S')))
                    {
                        print(stack.toString());
                        ++position;
                    }
                    else // Imprime el ultimo elemento
                    {
                        if (stack.empty())
                        {
                            error("stack empty");
                            return (false);
                        }
                        Object obj1 = stack.pop();
                        print(obj1.toString());
                    }
                    break;
                }
                case DUP:
                {
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    stack.push(stack.peek()); //Pila no vacia: duplica ultimo elemento
                    position += 3;
                    break;
                }
                case SWAP:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // SWAP exchanges the two top slots in place with setElementAt instead of
                    // popping and pushing.
                    Object swap1 = stack.elementAt(stack.size() - 1);
                    stack.setElementAt(stack.elementAt(stack.size() - 2), stack.size() - 1);
                    stack.setElementAt(swap1, stack.size() - 2);
                    position += 4;
                    break;
                }
                case OVER:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // OVER copies the second entry onto the top: 1 2 OVER leaves 1 2 1.
                    Object was2 = stack.elementAt(stack.size() - 2);
                    stack.push(was2);
                    position += 4;
                    break;
                }
                case DROP:
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    stack.pop();
                    position += 4;
                    break;
                case ROT:
                {
                    if (stack.size() < 3)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // ROT moves the third entry to the top. For a b c, the top slot gets a, the
                    // third slot gets b and the second gets c, which gives b c a.
                    Object rot1 = stack.elementAt(stack.size() - 1);
                    stack.setElementAt(stack.elementAt(stack.size() - 3), stack.size() - 1);
                    stack.setElementAt(stack.elementAt(stack.size() - 2), stack.size() - 3);
                    stack.setElementAt(rot1, stack.size() - 2);
                    position += 3;
                    break;
                }
                case PICK:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // PICK pops n and copies the entry n places below the new top. 0 PICK acts as
                    // DUP and 1 PICK as OVER; with 10 20 30 below, 2 PICK pushes 10.
                    Integer upick = (Integer)stack.pop();
                    // n must be smaller than the number of entries left, so with two entries only
                    // 0 and 1 pass.
                    if (upick.intValue() >= stack.size())
                    {
                        error("INTEGER out of range");
                        return (false);
                    }
                    stack.push(stack.elementAt(stack.size() - (1 + upick.intValue())));
                    position += 4;
                    break;
                }
                //---------------------------------
                // Comparaciones
                //---------------------------------
                case AND:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer iand1 = (Integer)stack.pop();
                    Integer iand2 = (Integer)stack.pop();
                    // Only exactly -1 counts as true: 1 1 AND gives 0, while -1 -1 AND gives -1.
                    stack.push(new Integer((iand1.intValue()==TRUE)&&(iand2.intValue()==TRUE)?TRUE:FALSE));
                    position += 3;
                    break;
                }
                case OR:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer ior1 = (Integer)stack.pop();
                    Integer ior2 = (Integer)stack.pop();
                    // The result is TRUE when either operand is exactly -1, so 1 2 OR gives 0.
                    stack.push(new Integer((ior1.intValue()!=TRUE)&&(ior2.intValue()!=TRUE)?FALSE:TRUE));
                    position += 2;
                    break;
                }
                case NOT:
                {
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    Integer inot1 = (Integer)stack.pop();
                    // Any value other than -1 becomes -1: 5 NOT gives -1, and -1 NOT gives 0.
                    stack.push(new Integer((inot1.intValue()==TRUE)?FALSE:TRUE));
                    position += 3;
                    break;
                }
                case EQUAL:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer eq1 = (Integer)stack.pop();
                    Integer eq2 = (Integer)stack.pop();
                    stack.push(new Integer((eq2.intValue()==eq1.intValue())?TRUE:FALSE));
                    ++position;
                    break;
                }
                case GREATER_THAN:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer gt1 = (Integer)stack.pop();
                    Integer gt2 = (Integer)stack.pop();
                    stack.push(new Integer((gt2.intValue()>gt1.intValue())?TRUE:FALSE));
                    ++position;
                    break;
                }
                case LOWER_THAN:
                {
                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    Integer lt1 = (Integer)stack.pop();
                    Integer lt2 = (Integer)stack.pop();
                    // The lower entry is the left side: 3 5 < pops 5 and then 3, and pushes TRUE.
                    stack.push(new Integer((lt2.intValue()<lt1.intValue())?TRUE:FALSE));
                    ++position;
                    break;
                }

                //---------------------------------
                // Información del sistema
                //---------------------------------
                case SYSTEM:
                {
                    // WORDS prints the fixed list of built-in names, then the constant and
                    // variable tables through Hashtable.toString. Defined words and registered
                    // commands are not listed.
                    print(    "System:\n" +
                        "0SP DUP SWAP OVER DROP ROT PICK .S + - * / MOD /MOD MAX MIN NEGATE ABS S\" C\" . .\" CR EMIT TYPE COUNT CONSTANT VARIABLE @ ! = < > AND OR NOT IF ELSE THEN BEGIN UNTIL LOOP DO LEAVE I WORDS \n");
                    print("\n");
                    print("User:\n");
                    print("\n");
                    print("Constants:\n" +
                        constants + "\n");
                    print("Variables:\n" +
                        variables + "\n");
                    position += 5;
                    break;
                }
                //---------------------------------
                // Estructuras de control
                //---------------------------------
                case START_IF:
                {
                    // Syntax is flag IF ... THEN or flag IF ... ELSE ... THEN. Any nonzero flag
                    // runs the first branch, unlike AND, OR and NOT, which test for exactly -1.
                    int startif;
                    int startel;
                    int endif;
                    int endelse;
                    int auxpos;
                    int ifDepth;
                    boolean endFound;
                    // The flag is checked for here but popped only after the scan succeeds, so a
                    // scan error leaves it on the stack.
                    if (stack.empty())
                    {
                        error("stack empty");
                        return (false);
                    }
                    // Steps over IF; startif is where the true branch begins.
                    position += 2;
                    startif = position;
                    auxpos  = position;
                    // endif stays -1 until an ELSE at depth zero is seen, and then holds that
                    // ELSE's position; startel becomes the first index after it.
                    endif   = -1;
                    startel = 0;
                    ifDepth = 0;
                    // The cursor at the branch start is kept so the branch later runs with
                    // matching line data, and so an unclosed IF is reported at the IF's line.
                    int auxline = line;         // Linea al inicio del bloque
                    int auxstart= lineStart;
                    int elseLine = 0;           // Linea donde empieza el ELSE
                    int elseStart = 0;
                    endFound = false;
                    // This looks ahead for the ELSE and THEN that close this IF. Nested IFs raise
                    // ifDepth, so only a THEN at depth zero ends the scan. Strings and comments
                    // are skipped so that keywords inside them are ignored.
                    while (   (auxpos < source.length())
                        && (endFound == false))
                    {
                        // Keywords count only at the start of a token.
                        if (   (source.charAt(auxpos - 1) <= ' ')
                            && (   (source.charAt(auxpos) == 'I')
                                || (source.charAt(auxpos) == 'T')
                                || (source.charAt(auxpos) == 'E')))
                        {
                            // A keyword candidate still needs a blank after it; running into the
                            // end of the text stops the scan.
                            if ((tokenEnd = findTokenEnd(auxpos)) == -1)
                            {
                                position = auxpos;
                                error("missing separator (EOF)");
                                return (false);
                            }
                            name = source.substring(auxpos, tokenEnd);
                            // A nested IF raises the depth. This ++ and the loop's ++ step past
                            // its two letters.
                            if (name.compareTo("IF") == 0)
                            {
                                ++ifDepth;
                                ++auxpos;
                            }
                            if (   (name.compareTo("ELSE") == 0)
                                && (ifDepth == 0))
                            {
                                // A second ELSE at depth zero is reported as an error.
                                if (endif != -1)
                                {
                                    position = auxpos;
                                    error("ELSE without IF");
                                    return (false);
                                }
                                // The cursor at this point is saved as the start of the else
                                // branch.
                                startel = auxpos + 4;
                                endif   = auxpos;
                                elseLine  = line;
                                elseStart = lineStart;
                                // 3 plus the loop's ++ step past the four letters of ELSE.
                                auxpos += 3;
                            }
                            if (name.compareTo("THEN") == 0)
                            {
                                // The THEN of a nested IF only brings the depth back to zero. The
                                // first THEN that takes it below zero closes this IF, and 3 plus
                                // the loop's ++ leave auxpos just past it.
                                --ifDepth;
                                if (ifDepth < 0)
                                    endFound = true;
                                auxpos += 3;
                            }
                        }
                        else if (source.charAt(auxpos) == '"')
                        {
                            auxpos = skipString(auxpos);
                            if (auxpos == -1)
                            {
                                error("\" spected but EOF found");
                                return (false);
                            }
                        }
                        else if ((source.charAt(auxpos) == '\\') || (source.charAt(auxpos) == '('))
                        {
                            auxpos = skipComment(auxpos);
                            if (auxpos == -1)
                            {
                                error("end of comment spected but EOF found");
                                return (false);
                            }
                        }
                        else if (source.charAt(auxpos) == '\n')
                        {
                            // The scan keeps the shared line counter in step, so afterwards line
                            // and lineStart describe the text just after THEN.
                            ++line;         // Actualiza contador de lineas
                            lineStart = auxpos;
                        }
                        ++auxpos;
                    }
                    // For an unclosed IF, the cursor is put back to the IF's branch start before
                    // the error is printed.
                    if (auxpos == source.length())
                    {
                        line = auxline;
                        lineStart = auxstart;
                        error("THEN spected but EOF found");
                        return (false);
                    }
                    // endelse is the first index after THEN, where execution resumes whichever
                    // branch ran.
                    endelse = auxpos;
                    int endelseLine = line;
                    int endelseStart= lineStart;
                    valueInt = (Integer)stack.pop();
                    // With flag 0 and no ELSE, nothing runs and execution skips straight to
                    // endelse.
                    if (valueInt.intValue() != 0)
                    {
                        if (execute(startif, auxline, auxstart, (endif == -1) ? flags | FLAG_EXECUTING_ELSE : flags | FLAG_EXECUTING_IF) == false)
                            return (false);
                    }
                    else if (   (endif != -1)
                        && (execute(startel, elseLine, elseStart, flags | FLAG_EXECUTING_ELSE) == false))
                    {
                        return (false);
                    }
                    // A LEAVE inside the block ends the rest of the DO loop's pass too.
                    if (leaving)
                        return (true);
                    // The nested call left the cursor at the closing keyword. It is moved to just
                    // after THEN, with the line data saved after the scan.
                    lineStart = endelseStart;
                    line      = endelseLine;
                    position  = endelse;
                    break;
                }

                // An ELSE reached while a true branch runs ends that branch. The text up to THEN
                // is skipped because the IF case jumps to endelse.
                case ELSE:
                    if ((flags & FLAG_EXECUTING_IF) != 0)
                        // Cuando se ejecuta un IF es porque se acabo su ejecucion (ya que no aparece cuando se agrega el IF a la lista de las palabras)
                        return (true);
                    error("ELSE without IF");
                    return (false);

                // THEN ends the false branch, or the true branch when there is no ELSE.
                case THEN:
                    if ((flags & FLAG_EXECUTING_ELSE) != 0)
                        // Cuando se ejecuta un ELSE es porque se acabo su ejecucion (ya que no aparece cuando se agrega el ELSE a la lista de las palabras)
                        return (true);
                    error("THEN without IF");
                    return (false);

                // Syntax is BEGIN ... flag UNTIL. The body runs at least once and repeats while
                // the flag it leaves is 0.
                case START_WHILE:
                    // These locals share the switch's scope; the DO case below assigns and reuses
                    // auxpos, auxline, auxstart and endFound without declaring them.
                    int startwhile;
                    int endwhile;
                    int auxpos;
                    int auxline;
                    int auxstart;
                    boolean condition;
                    boolean endFound;

                    // Steps over the five letters of BEGIN.
                    position += 5;
                    auxpos = position;
                    auxline = line;             // Linea al inicio del bloque
                    auxstart= lineStart;
										startwhile = position;
                    endwhile = -1;
                    int beginDepth = 0;
                    endFound=false;
                    while (   (auxpos < source.length())
                        && (endFound == false))
                    {
                        // Only a B or U right after a blank can start BEGIN or UNTIL. Nested pairs
                        // raise and lower beginDepth, and the UNTIL that takes it below zero
                        // closes this loop.
                        if (   (source.charAt(auxpos - 1) <= ' ')
                            && (   (source.charAt(auxpos) == 'B')
                                || (source.charAt(auxpos) == 'U')))
                        {
                            if ((tokenEnd = findTokenEnd(auxpos)) == -1)
                            {
                                position = auxpos;
                                error("missing separator (EOF)");
                                return (false);
                            }
                            name = source.substring(auxpos, tokenEnd);
                            if (name.compareTo("BEGIN") == 0)
                            {
                                ++beginDepth;
                                // 4 plus the loop's ++ step past BEGIN; the same holds for UNTIL
                                // below, so auxpos ends just after the closing UNTIL.
                                auxpos += 4;
                            }
                            if (name.compareTo("UNTIL") == 0)
                            {
                                --beginDepth;
                                if (beginDepth < 0)
                                    endFound = true;
                                auxpos += 4;
                            }
                        }
                        else if (source.charAt(auxpos) == '"')
                        {
                            auxpos = skipString(auxpos);
                            if (auxpos == -1)
                            {
                                error("\" spected but EOF found");
                                return (false);
                            }
                        }
                        else if ((source.charAt(auxpos) == '\\') || (source.charAt(auxpos) == '('))
                        {
                            auxpos = skipComment(auxpos);
                            if (auxpos == -1)
                            {
                                error("end of comment spected but EOF found");
                                return (false);
                            }
                        }
                        else if (source.charAt(auxpos) == '\n')
                        {
                            ++line;         // Actualiza contador de lineas
                            lineStart = auxpos;
                        }
                        ++auxpos;
                    }
                    if (auxpos == source.length())
                    {
                        line = auxline;
                        lineStart = auxstart;
                        error("UNTIL spected but EOF found");
                        return (false);
                    }
                    endwhile = auxpos;
                    int endwhileLine = line;
                    int endwhileStart= lineStart;
                    condition = false;
                    // Example: 3 BEGIN 1 - DUP 0 = UNTIL runs three passes, leaving 2, 1 and then
                    // 0. The flags popped are 0, 0 and -1, and 0 remains on the stack.
                    while (condition == false)
                    {
                        // Each pass restarts from the body's start with the saved line data;
                        // FLAG_EXECUTING_WHILE lets the closing UNTIL end the call.
                        if (execute(startwhile, auxline, auxstart, flags | FLAG_EXECUTING_WHILE) == false)
                            return (false);
                        // A LEAVE inside the body returns through this loop as well, so control
                        // reaches the enclosing DO.
                        if (leaving)
                            return (true);
                        // UNTIL needs a flag; an empty stack at the end of a pass stops the run.
                        if (stack.empty())
                        {
                            error("stack empty");
                            return (false);
                        }
                        valueInt = (Integer)stack.pop();
                        if (valueInt.intValue() != 0)
                            condition = true;
                    }

                    //Manejando las salidas de decision
                    lineStart = endwhileStart;
                    line      = endwhileLine;
                    position  = endwhile;
                    break;

                // UNTIL closes a pass only inside a body that BEGIN started.
                case END_WHILE:
                    if ((flags & FLAG_EXECUTING_WHILE) != 0)
                        // Cuando se ejecuta un WHILE es porque se acabo su ejecucion (ya que no aparece cuando se agrega el WHILE a la lista de words)
                        return (true);
                    error("UNTIL without BEGIN");
                    return (false);

                // Syntax is limit start DO ... LOOP, with start on top. The body runs for index =
                // start up to limit - 1: 3 0 DO I . LOOP prints 0, 1 and 2, and a start that is
                // not below the limit runs it zero times.
                case START_FOR:
                    int startfor, endfor;

                    if (stack.size() < 2)
                    {
                        error("not enough elements in stack");
                        return (false);
                    }
                    // Steps over the two letters of DO. The scan below finds the matching LOOP the
                    // way IF and BEGIN do, using doDepth for nested DO loops.
                    position += 2;
                    auxpos = position;
                    auxline = line;             // Linea al inicio del bloque
                    auxstart= lineStart;
										startfor = position;
                    endfor = -1;
                    int doDepth=0;
                    endFound = false;
										while(auxpos < source.length() && endFound == false)
										{
											if (   (source.charAt(auxpos - 1) <= ' ')
												&& (   (source.charAt(auxpos) == 'D')
													|| (source.charAt(auxpos) == 'L')))
											{
											  if ((tokenEnd = findTokenEnd(auxpos)) == -1)
												{
												  position= auxpos;
													error("missing separator (EOF)");
												  return false;
												}
											  name = source.substring(auxpos, tokenEnd);
												if (name.compareTo("DO") == 0)
												{
													++doDepth;
													// DO has two letters, so this ++ and the loop's ++
													// step past it. LOOP adds 3 plus the ++, so auxpos
													// ends just after the closing LOOP.
													++auxpos;
												}
												if(name.compareTo("LOOP") == 0)
												{
													--doDepth;
													if (doDepth<0)
													  endFound=true;
													auxpos+=3;
												}
											}
											else if (source.charAt(auxpos) == '"')
                        {
                            auxpos = skipString(auxpos);
                            if (auxpos == -1)
                            {
                                error("\" spected but EOF found");
                                return (false);
                            }
                        }
                        else if ((source.charAt(auxpos) == '\\') || (source.charAt(auxpos) == '('))
                        {
                            auxpos = skipComment(auxpos);
                            if (auxpos == -1)
                            {
                                error("end of comment spected bu EOF found");
                                return (false);
                            }
                        }
                        else if (source.charAt(auxpos) == '\n')
                        {
                            ++line;         // Actualiza contador de lineas
                            lineStart = auxpos;
                        }
                        ++auxpos;
										}
										if (auxpos == source.length())
                    {
                        line = auxline;
                        lineStart = auxstart;
                        error("LOOP spected but EOF found");
                        return (false);
                    }
										endfor = auxpos;
                    int endforLine = line;
                    int endforStart= lineStart;
										// start is popped first because it is on top. Both values
										// are taken only after the scan found LOOP.
										Integer loopStart = (Integer)stack.pop(); //Valor inicial
                    Integer loopLimit = (Integer)stack.pop();    //Valor limite
										// leaving is tested before each pass, so a LEAVE stops any
										// further passes. It is cleared once the loop ends so that
										// a later DO loop is not cut short. The enclosing loop's
										// index is put back after the loop, for its I.
										int outerIndex = loopIndex;
										for(int index = loopStart; index < loopLimit.intValue() && leaving == false; index++)
                    {
												loopIndex = index;//Pone el indice en esa variable
                        if (execute(startfor, auxline, auxstart, flags | FLAG_EXECUTING_FOR) == false)
                            return (false);
                    }
										leaving=false;//Para que no se salga indefinidamente una vez que haga LEAVE
										loopIndex = outerIndex;

                    //Manejando las salidas de decision
                    lineStart = endforStart;
                    line      = endforLine;
                    position  = endfor;
									break;

                // LOOP ends one pass of a body that DO started.
                case END_FOR:
                    if ((flags & FLAG_EXECUTING_FOR) != 0)
                        // Cuando se ejecuta un FOR... es porque se acabo su ejecucion (ya que no aparece cuando se agrega el FOR a la lista de words)
                        return (true);
                    error("LOOP without DO");
                    return (false);

								case LEAVE:
										if((flags & FLAG_EXECUTING_FOR) != 0)
											leaving = true;
										//MEJORAR: Usar otra forma de salida del loop sin necesidad de un flag
										//Esto hace que salga y despues el "for" acepta la condicion del loop
										else
										{
											error("LEAVE without DO...LOOP");
											return false;
										}
										// Returning true ends the execute call that reached LEAVE.
										// An enclosing IF or BEGIN block returns too while leaving
										// is set, so the current pass stops here and the DO loop
										// sees leaving before its next pass.
										return true;

                case PUSH_INDEX://Index actual del DO ... LOOP
										if ((flags & FLAG_EXECUTING_FOR) != 0)
										{
											// Pushes the innermost loop's index; ++position steps
											// over I.
											stack.push(new Integer(loopIndex));
											++position;
										}
										else
										{
											error("I without DO...LOOP");
											return false;
										}
										break;

                //---------------------------------
                // Metodos de usuario
                //---------------------------------
                case USER_INTERFACE:
                {
                    // classify matched this token in commands, so the lookup finds a registered
                    // delegate.
                    String nameC = readToken(position,false);
                    ComponentDelegate co = (ComponentDelegate)commands.get(nameC);
                    co.executeCommand();
                    // position moves past the name only after the command returns.
                    position += nameC.length();
                    break;
                }
                //---------------------------------
                // Llamada de WORD
                //---------------------------------
                case NAME_WORD:
                    // executeWord runs the stored body and then restores position to this token,
                    // which is stepped over here.
                    name = readToken(position,false);
                    if (!executeWord(name))//Ejecuta la palabra
                        return (false);
                    position += name.length();//Avanza y repite proceso con siguiente palabra
                    break;

                //---------------------------------
                // Token desconocido
                //---------------------------------
                case UNKNOWN:
                    // The unknown token's text is reported when it can be read; null means it
                    // reached the end of the text with no blank after it.
                    if ((name = readToken(position,false)) != null)
                        error("unknown identifier '" + name + "'");
                    else
                        error("unknown identifier (EOF)");
                    return (false);
            }
        }
        // Falling out of the loop means the text ended before any closing keyword this call might
        // need. At top level, interpret ignores the result.
        return (false);//Cuando reciba el EOF
    }


    /**
     * Returns the index of the first non-blank at or after start, counting newlines into line and
     * lineStart on the way, or -1 when the blanks run to the last character. Only newline, tab and
     * space count as blank, so a carriage return is read as part of a token.
     */
    private int skipBlank(int start)
    {
        int next = start;

        while (   (source.charAt(next) == '\n')     // NEWLINE (Enter)
            || (source.charAt(next) == '\t')        // TAB
            || (source.charAt(next) == ' ' ))       // SPACE (Spacebar)
        {
            if ((next + 1) >= source.length())  // los strings comienzan en cero
                return (-1);
            if (source.charAt(next) == '\n')
            {
                ++line;         // Actualiza contador de lineas
                lineStart = next;
            }
            ++next;
        }
        return (next);
    }

    /**
     * Returns the text from the first non-blank at or after start up to the next blank, or null
     * when no blank follows it. skipBlank moves the line counter, so restoreLine set to true puts
     * it back; classify peeks this way, while execute reads with false.
     */
    private String readToken(int start, boolean restoreLine)
    {
        int auxLine = line;
        int auxStart=lineStart;
        int next;
        int end;

        next = skipBlank(start);//Salta los espacios en blanco
        if (next != -1)//Aún hay caracteres en el programa
        {
            end  = findTokenEnd(next);//Encuentra primer espacio en blanco para acotar funcion
            if(restoreLine)//Restaurar el contador de lineas
            {
                line=auxLine;
                lineStart=auxStart;
            }
            if (end != -1)
            {
                String res = source.substring(next, end);
                return (res);
            }
        }
        if(restoreLine)//Restaurar el contador de lineas
        {
            line=auxLine;
            lineStart=auxStart;
        }
        return (null);
    }

    /**
     * Returns the index of the first newline, tab or space at or after start, or -1 when none
     * comes before the last character. The last token of a program therefore needs a blank after
     * it: in "1 2 +" the + gets -1 and is reported as an unknown identifier at EOF.
     */
    private int findTokenEnd(int start)
    {
        int next = start;

        while (   (source.charAt(next) != '\n')     // NEWLINE (Enter)
            && (source.charAt(next) != '\t')        // TAB
            && (source.charAt(next) != ' ' ))       // SPACE (Spacebar)
        {
            if ((next + 1) >= source.length())  // los strings comienzan en cero
                return (-1);
            ++next;
        }
        return (next);
    }

    /**
     * start must be at '(' or '\'. The return value is the index of the closing ')' or newline, so
     * that a scan's own ++ steps past it, or -1 when the comment is not closed. The first ')' ends
     * the comment, because there is no nesting.
     */
    private int skipComment(int start)
    {
        int next = start;

        switch (source.charAt(start))
        {
            case '(':   // Parentheses comment
                while ((next < source.length()) && (source.charAt(next) != ')'))
                    ++next;
                break;
            case '\\':  // Backslash comment:
                while ((next < source.length()) && (source.charAt(next) != '\n'))
                    ++next;
                break;
            default:
                error("INTERNAL ERROR: This is not a comment");
                return (-1);
        }
        if (next == source.length())
            return (-1);
        return (next);
    }

    /**
     * start must be at the opening quote. The return value is the index of the closing quote, so
     * that a scan's own ++ steps past it, or -1 when there is none.
     */
    private int skipString(int start)
    {
        int next = start;

        ++next;     // Saltar el primer "
        while ((next < source.length()) && (source.charAt(next) != '"'))
            ++next;
        if (next == source.length())
            return (-1);
        return (next);
    }

    /**
     * Funcion que me dice el tipo de instruccion en la posicion elegida
     * @param start Posicion del texto fuente a examinar
     * @return Tipo de token en esa posicion
     */
    private int classify(int start)
    {
        // The tests run in a fixed order and the first match wins. String and comment forms are
        // tested by leading characters, built-in keywords by the whole token, then user names in
        // constants, variables, words and commands order, and digits last. A user name spelled
        // like a number is therefore found before the number test.
        String str;
        // ." S" C" ( and \ are matched as prefixes of the text, so no blank is needed after them.
        if (source.startsWith(".\"", start))
            return (STRING_PRINT_LONG);

        else if (source.startsWith("S\"", start)) //Direccion y longitud de una cadena (Standard)
            return (STRING_PUSH2_LONG);

        else if (source.startsWith("C\"", start)) //Dirección de una cadena (solo dirección)
            return (STRING_PUSH_LONG);

        else if (source.charAt(start) == '(')
            return (COMMENT_PAR);

        else if (source.charAt(start) == '\\')
            return (COMMENT_BS);

        else if ((str = readToken(start,true)) == null)
            return (UNKNOWN);

        else if ((str.compareTo(".")  ==  0) ||
            (str.compareTo(".S") ==  0))
            return (PRINT);

        else if (str.compareTo("+") == 0)
            return (ADD);
        else if (str.compareTo("-") == 0)
            return (SUB);
        else if (str.compareTo("*") == 0)
            return (MUL);
        else if (str.compareTo("/") == 0)
            return (DIV);
        else if (str.compareTo("=") == 0)
            return (EQUAL);
        else if (str.compareTo(">") == 0)
            return (GREATER_THAN);
        else if (str.compareTo("AND") == 0)
            return (AND);
        else if (str.compareTo("OR") == 0)
            return (OR);
        else if (str.compareTo("NOT") == 0)
            return (NOT);
        else if (str.compareTo("<") == 0)
            return (LOWER_THAN);
        else if (str.compareTo("CR") == 0)
            return (CR);
        else if (str.compareTo("EMIT") == 0)
            return (EMIT);
        else if (str.compareTo("MOD") == 0)
            return (MOD);
        else if (str.compareTo("/MOD") == 0)
            return (DIVMOD);
        else if (str.compareTo("MAX") == 0)
            return (MAX);
        else if (str.compareTo("MIN") == 0)
            return (MIN);
        else if (str.compareTo("NEGATE") == 0)
            return (NEGATE);
        else if (str.compareTo("ABS") == 0)
            return (ABS);
        else if (str.compareTo("DUP") == 0)
            return (DUP);
        else if (str.compareTo("SWAP") == 0)
            return (SWAP);
        else if (str.compareTo("OVER") == 0)
            return (OVER);
        else if (str.compareTo("DROP") == 0)
            return (DROP);
        else if (str.compareTo("ROT") == 0)
            return (ROT);
        else if (str.compareTo("PICK") == 0)
            return (PICK);
        else if (str.compareTo("CONSTANT") == 0)
            return (DEF_CONSTANT);
        else if (str.compareTo("VARIABLE") == 0)
            return (DEF_VARIABLE);
        else if (str.compareTo("0SP") == 0)
            return (CLEARSTACK);
        else if (str.compareTo("TYPE") == 0)
            return (TYPE);
        else if (str.compareTo("COUNT") == 0)
            return (COUNT);
        else if (str.compareTo("WORDS") == 0)
            return (SYSTEM);
        else if (str.compareTo(":") == 0)
            return (DEF_WORD);
        else if (str.compareTo(";") == 0)
            return (END_DEF_WORD);
        else if (str.compareTo("IF") == 0)
            return (START_IF);
        else if (str.compareTo("ELSE") == 0)
            return (ELSE);
        else if (str.compareTo("THEN") == 0)
            return (THEN);
        else if (str.compareTo("BEGIN") == 0)
            return (START_WHILE);
        else if (str.compareTo("UNTIL") == 0)
            return (END_WHILE);
        else if (str.compareTo("DO") == 0)
            return (START_FOR);
        else if (str.compareTo("LOOP") == 0)
            return (END_FOR);
				else if (str.compareTo("LEAVE") == 0)
										return (LEAVE);
				else if (str.compareTo("I") == 0)
										return (PUSH_INDEX);

        else if (constants.containsKey(str))
            return (NAME_CONSTANT);
        else if (variables.containsKey(str))
            return (NAME_VARIABLE);
        else if (words.containsKey(str))
            return (NAME_WORD);
        else if (commands.containsKey(str))
            return (USER_INTERFACE);
        else if ((source.charAt(start) >= '0') && (source.charAt(start) <= '9'))
            return (NUMBER);
        else if ((source.length() > (start +1)) &&
            (    ((source.charAt(start) == '-') || (source.charAt(start) == '+')) &&
                (   (source.charAt(start+1) >= '0') &&
                    (source.charAt(start+1) <= '9'))))
            return (NUMBER);
        // Reached, for example, by a sign that is not followed by a digit, such as -x.
        return (UNKNOWN);
    }

    /**
     * Runs a stored word body with only FLAG_EXECUTING_WORD, so the call ends at the body's ';'.
     * The caller's block flags are not passed on.
     */
    private boolean executeWord(String wordName)
    {
        Vector wordParam;
        int wordParamPos, wordLine, wordLineStart;
        int savePos, saveLine, saveStart;

        // execute overwrites the shared cursor, so it is saved here and restored on success. The
        // NAME_WORD case then steps over the name.
        savePos   = position;
        saveLine  = line;
        saveStart = lineStart;

        // classify returns NAME_WORD only for names in words, so this branch matters only for a
        // name that is not there.
        if ((wordParam = (Vector)words.get(wordName)) == null)
        {
            error("uknown user defined word '" + wordName + "'");
            return (false);
        }
        wordParamPos  = ((Integer)wordParam.elementAt(0)).intValue();
        wordLine      = ((Integer)wordParam.elementAt(1)).intValue();
        wordLineStart =((Integer)wordParam.elementAt(2)).intValue();

        // On failure the cursor is left where the error happened, and false propagates up through
        // every caller.
        if (execute(wordParamPos,wordLine, wordLineStart, FLAG_EXECUTING_WORD) == false)
            return (false);

        position  = savePos;
        line      = saveLine;
        lineStart = saveStart;
        return (true);
    }

    /**
     * Stores text for a program to reach by address and returns that address, or -1 with an error
     * when no program has been set yet. The key starts at source.length() plus the string's hash
     * and moves up by one until the strings table has no entry there, so the same text stored
     * twice gets two keys.
     */
    public final int storeString(String str)
    {
        Integer strPos;

        if (source == null)
        {
            error("storeString: program not defined");
            return (-1);
        }
        strPos = new Integer(source.length() + str.hashCode());
        while (strings.containsKey(strPos))
            strPos = new Integer(strPos.intValue() + 1);
        strings.put(strPos, str);
        return (strPos.intValue());
    }

    /**
     * Returns the text stored under strPos by S", C" or storeString, or null when nothing is
     * stored there.
     */
    public final String loadString(int strPos)
    {
        return ((String) strings.get(new Integer(strPos)));
    }

    /**
     * Pushes the value onto the same stack that programs use.
     */
    public final void pushInt(int value)
    {
        stack.push(new Integer(value));
    }

    /**
     * Pops the top entry as an int. On an empty stack it logs an error and returns 0, which a
     * caller cannot tell apart from a popped 0.
     */
    public final int pop()
    {
        Integer value;

        if (stack.empty())
        {
            error("stackPop: the stack is empty");
            return (0);
        }
        value = (Integer) stack.pop();
        return (value.intValue());
    }

    /**
     * Makes a delegate callable from programs under a name built from its class name.
     */
    public final void register(ComponentDelegate co)
    {
        System. out.print(":");
        // The name is getClass().getName() with its first character cut off and then passed
        // through TextUtil.replaceAll for "$" and "."; the result is the token that classify
        // matches in commands.
        String name= co.getClass().getName();
        name=name.substring(1);	//Quita el primer caracter del nombre
        name=TextUtil.replaceAll(name,"$","");
        name=TextUtil.replaceAll(name,".","");
				System.out.println(name);
        // A later delegate whose name comes out the same replaces the earlier one in the table.
        commands.put(name,co);
    }

    public final void interpret(String program)
    {
        source = program;
        System. out.print("Forth Cmd: {");
        System. out.print(program);
        System. out.println("}");
        execute(0, 1, 1, 0);
    }

    //---------------------------------
    // Rutina de diagnóstico
    //---------------------------------

    private void error(String description)
    {
        // The column is position - lineStart, and since lineStart is the index of the last
        // newline, the first character of a line is column 1.
        System.err.println("Error line " + line +
            " (col. " + (position - lineStart) + ") : "+ description);
    }
    /**
     * Every output word goes through here, and println ends each piece with a newline, so each ."
     * string or EMIT character appears on its own line.
     */
    private static void print(String txt){
        System.out.println(txt);
    }
}
