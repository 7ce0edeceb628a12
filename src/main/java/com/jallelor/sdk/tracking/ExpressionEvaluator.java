/*
 * Evaluates a formula string to a double in one recursive pass, without building a tree. evaluate
 * creates a Parser over the text, and the parser's expression and operand methods compute values
 * as they read. The operator, function, constant and variable tables belong to the evaluator and
 * are filled through its chaining setters. They must therefore be set up before evaluate is
 * called, and every later evaluation shares them. Errors are thrown as ExpressionException
 * messages that name the position and the text.
 */
package com.jallelor.sdk.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates the tracking expressions to a double: numbers, variables and constants by name,
 * functions called with comma-separated arguments, parentheses, + - * / ^, unary minus and the
 * binary operators added through {@link #addOperator(BinaryOp)}.
 * <p>
 * Each operator has two precedences. Its right operand extends over every following operator
 * whose left precedence is above the operator's right precedence, so equal values group from the
 * left (10 - 4 - 3 is 3) and ^ (40, 39) groups from the right (2 ^ 3 ^ 2 is 512). + and - get 20,
 * * and / get 30, so the comparisons (10) and '&' and '|' (5) that the tracking adds bind looser.
 */
public class ExpressionEvaluator {

    /** A function's implementation; it reads its arguments, in order, from the source. */
    public interface FunctionHandler {
        /**
         * Called once for each call in the text, after all its arguments have been evaluated; the
         * name lets one handler serve several functions.
         */
        double evaluate(String name, ValueSource arguments);
    }

    /** A binary operator's implementation; it gets the operator's symbol between its operands. */
    public interface OperatorHandler {
        /**
         * Both operands arrive already evaluated. For a prefix use, left is 0, so a prefix '-' on
         * x computes 0 - x.
         */
        double evaluate(double left, char operator, double right);
    }

    /** The arguments of one function call, handed out in the order they were written. */
    public static final class ValueSource {
        private final String function;
        private final List<Double> values;
        private int next;

        private ValueSource(String function, List<Double> values) {
            this.function = function;
            this.values = values;
        }

        public double nextValue() {
            if (next == values.size()) {
                // Asking for more arguments than were written fails. Arguments the handler never
                // asks for are left unread without error, so a handler that reads two values
                // accepts f(1, 2, 3).
                throw new ExpressionException("Too few arguments for " + function + "()");
            }
            return values.get(next++);
        }
    }

    /** An operator that stands between two operands. */
    public static final class BinaryOp {
        private final char symbol;
        private final int leftPrecedence;
        private final int rightPrecedence;
        private final boolean prefix;
        private final OperatorHandler handler;

        /**
         * @param side     'B' (66): the operator takes an operand on both sides, the one kind this
         *                 evaluator reads
         * @param prefix   whether the symbol may also stand before a single operand, as '-' does;
         *                 that operand x is then evaluated as handler(0, symbol, x)
         */
        public BinaryOp(char symbol, int leftPrecedence, int rightPrecedence, int side, boolean prefix,
                        OperatorHandler handler) {
            this.symbol = symbol;
            this.leftPrecedence = leftPrecedence;
            this.rightPrecedence = rightPrecedence;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final Map<Character, BinaryOp> operators = new HashMap<>();
    private final Map<String, FunctionHandler> functions = new HashMap<>();
    private final Map<String, Double> constants = new HashMap<>();
    private final Map<String, Double> variables = new HashMap<>();

    public ExpressionEvaluator() {
        // Only '-' is a prefix operator by default, so "-3" reads as 0 - 3, while "+3" fails with
        // Unexpected '+'.
        addOperator(new BinaryOp('+', 20, 20, 'B', false, (left, op, right) -> left + right));
        addOperator(new BinaryOp('-', 20, 20, 'B', true, (left, op, right) -> left - right));
        addOperator(new BinaryOp('*', 30, 30, 'B', false, (left, op, right) -> left * right));
        addOperator(new BinaryOp('/', 30, 30, 'B', false, (left, op, right) -> left / right));
        addOperator(new BinaryOp('^', 40, 39, 'B', false, (left, op, right) -> Math.pow(left, right)));
    }

    public ExpressionEvaluator addOperator(BinaryOp operator) {
        operators.put(operator.symbol, operator);
        return this;
    }

    public ExpressionEvaluator addFunction(String name, FunctionHandler function) {
        functions.put(name, function);
        return this;
    }

    /** A constant keeps its value: a variable of the same name does not hide it. */
    public ExpressionEvaluator setConstant(String name, double value) {
        constants.put(name, value);
        return this;
    }

    public ExpressionEvaluator setVariable(String name, double value) {
        variables.put(name, value);
        return this;
    }

    /**
     * An empty or blank expression fails with Missing operand. Text left over after a complete
     * expression fails too: "1 2" fails with Unexpected '2'.
     */
    public double evaluate(String expression) {
        Parser parser = new Parser(expression);
        double value = parser.expression(0);
        if (parser.peek() != END) {
            throw parser.error("Unexpected '" + parser.peek() + "'");
        }
        return value;
    }

    /**
     * Reads a fraction such as "1/100" as the quotient of its two numbers. Returns null when the
     * text is not two numbers around one slash.
     */
    public Double parseFraction(String text) {
        // The limit -1 keeps trailing empty parts. "1/" therefore splits into two parts and then
        // fails as a number, and "1/2/3" gives three parts and null.
        String[] parts = text.split("/", -1);
        if (parts.length != 2) {
            return null;
        }
        try {
            // This is double division: "1/100" gives 0.01 and "1/0" gives Infinity, not an error.
            // parseDouble also trims spaces around each part.
            return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final char END = '\0';

    /** Precedence climbing over one expression's text. */
    private final class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        /** Reads operands joined by operators whose left precedence is above minPrecedence. */
        double expression(int minPrecedence) {
            // Trace of 1 + 2 * 3 with minPrecedence 0: operand gives 1, and + (20 > 0) calls
            // expression(20). That call reads 2 and, since * has 30 > 20, folds 2 * 3 into 6
            // before returning, so the result is 7.
            double left = operand(minPrecedence);
            BinaryOp op;
            while ((op = operators.get(peek())) != null && op.leftPrecedence > minPrecedence) {
                pos++;
                left = op.handler.evaluate(left, op.symbol, expression(op.rightPrecedence));
            }
            return left;
        }

        private double operand(int minPrecedence) {
            char c = peek();
            BinaryOp op = operators.get(c);
            if (op != null && op.prefix) {
                pos++;
                // The operand of a prefix operator is read at no lower than the enclosing
                // precedence. In 2 ^ -3 * 4 the minus therefore takes only 3, giving 2 ^ -3 =
                // 0.125 and then 0.5; at precedence 20 alone it would take 3 * 4. Likewise -2 ^ 2
                // is -4.
                return op.handler.evaluate(0, c, expression(Math.max(minPrecedence, op.rightPrecedence)));
            }
            if (c == '(') {
                pos++;
                double value = expression(0);
                expect(')');
                return value;
            }
            int start = pos;
            if (Character.isDigit(c) || c == '.') {
                // Digits and dots are gathered as one run, so "1.2.3" reaches parseDouble and
                // fails as Bad number. An exponent such as 1e5 is not read, because 'e' stops the
                // run.
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                try {
                    return Double.parseDouble(text.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw error("Bad number");
                }
            }
            if (Character.isLetter(c)) {
                while (pos < text.length() && Character.isLetterOrDigit(text.charAt(pos))) {
                    pos++;
                }
                String name = text.substring(start, pos);
                // A '(' after a name makes it a function call instead of a lookup; peek skips
                // spaces, so "f (1)" is a call too.
                if (peek() == '(') {
                    return call(name);
                }
                Double value = constants.containsKey(name) ? constants.get(name) : variables.get(name);
                if (value == null) {
                    throw error("Unknown name " + name);
                }
                return value;
            }
            throw error(c == END ? "Missing operand" : "Unexpected '" + c + "'");
        }

        private double call(String name) {
            // The function is looked up before its arguments are read, so an unknown function
            // fails without evaluating any of them.
            FunctionHandler function = functions.get(name);
            if (function == null) {
                throw error("Unknown function " + name);
            }
            pos++;
            List<Double> arguments = new ArrayList<>();
            // Empty parentheses give no arguments. Otherwise each argument is read at precedence 0
            // and commas separate them, so f(1, 2 + 3) passes 1 and 5.
            if (peek() != ')') {
                do {
                    arguments.add(expression(0));
                } while (accept(','));
            }
            expect(')');
            return function.evaluate(name, new ValueSource(name, arguments));
        }

        /** Skips spaces and returns the next character, or END. */
        char peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return pos < text.length() ? text.charAt(pos) : END;
        }

        private boolean accept(char c) {
            if (peek() != c) {
                return false;
            }
            pos++;
            return true;
        }

        private void expect(char c) {
            if (!accept(c)) {
                throw error("Expected '" + c + "'");
            }
        }

        ExpressionException error(String message) {
            return new ExpressionException(message + " at " + pos + " in \"" + text + "\"");
        }
    }
}
