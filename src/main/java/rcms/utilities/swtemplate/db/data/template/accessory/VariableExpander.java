package rcms.utilities.swtemplate.db.data.template.accessory;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * Class to expand global variables, whose names are defined as in bash:
 * { user-defined variable names should consist of letters, digits, and the underscore separator
 * and begin with a letter or underscore }
 *
 */
public class VariableExpander {
    
    /**
     * <p>Evaluate an expression - basic operations and global variables.
     * @param line expression to be evaluated 
     * @param globalVariableParameters list of global variables 
     * @return the value of the evaluation
     * @throws TemplateAccessoryException in case any error in evaluation 
     */
    private static String evaluateFormula(String line, List<TemplateVariableParameter> globalVariableParameters)
    throws TemplateAccessoryException{
        
        // Every identifier-like token in the formula is treated as a variable name, including
        // function or keyword names; a token with no matching variable is kept as written and
        // marks the formula as not fully defined.
        Matcher m = Pattern.compile("[A-Za-z_]\\w*").matcher(line);
        StringBuffer sb = new StringBuffer();
        
        boolean allVariablesDefined = true;
        while (m.find()) {
            String variableName = m.group();
            boolean variableIsDefined = false;
            if(globalVariableParameters != null){
                for(TemplateVariableParameter parameter : globalVariableParameters){
                    if(parameter.getName().equals(variableName)){
                        variableIsDefined = true;
                        // appendReplacement reads $ and \ in the replacement as group references
                        // and escapes, so the escaped form of the value is passed.
                        m.appendReplacement(sb,parameter.getEscapedValue());
                        break;
                    }
                }
            }
            if(!variableIsDefined){
                allVariablesDefined = false;
                // An empty replacement copies the text before the token, then the token itself is
                // appended literally, so it is never read as a replacement pattern.
                m.appendReplacement(sb, "");
                sb.append(m.group());
            }
        }
        
        m.appendTail(sb);
        
        StringBuffer expandedLine = null;
        
        try{
            ScriptEngineManager mgr = new ScriptEngineManager();
            ScriptEngine engine = mgr.getEngineByName("ECMAScript");
            String value = engine.eval(sb.toString()).toString();
            
            expandedLine = new StringBuffer(value);
        }catch(ScriptException e){
            // With every name substituted, a script error is a real error. Otherwise an undefined
            // name may be the cause, so the expression is returned as ${...} for a later pass that
            // knows more variables.
            if(allVariablesDefined){
                throw new TemplateAccessoryException("Error evaluating formula"+" \'"+sb.toString()+"\'",e);
            }else{
                // leave the expression unexpanded so it can be resolved later
                expandedLine = new StringBuffer("\\${");
                String exp = sb.toString();
                // to match a $ or a \ in expandedLine requires some extra escaping
                exp = exp.replaceAll("\\\\","\\\\\\\\");
                exp = exp.replaceAll("\\$","\\\\\\$");
                // For example, an unresolved x+1 is returned as \${x+1}, which the caller's
                // appendReplacement writes out as ${x+1}.
                expandedLine.append(exp).append("}");
            }
        }
        
        return expandedLine.toString();
    }
    
    /**
     * <p>
     * Expand global variables and expressions written as ${...}.
     * 
     * @param line String to be expanded
     * @param globalVariableParameters list of global variables
     * @return the expanded String, or null if line is null
     * @throws TemplateAccessoryException in case of any error in variables evaluation.
     */
    public static String expandGlobalVariables(String line, List<TemplateVariableParameter> globalVariableParameters) throws TemplateAccessoryException{
        if(line == null){
            return null;
        }
        // The text between ${ and the first } is taken as is, so braces cannot nest. Replaced text
        // is not scanned again, so a value that itself contains ${...} stays unexpanded.
        Pattern variablePattern = Pattern.compile("\\$\\{([^\\}]*)\\}");
        Matcher m = variablePattern.matcher(line);
        StringBuffer expandedLine = new StringBuffer();
        
        while (m.find()) {
            if(m.groupCount() == 0){
                throw new TemplateAccessoryException("Error matching variable "
                        +"name in expression \'"+m.group()+"\' in input String \'"+line+"\'.");
            }
            String variableName = m.group(1);
            // A plain name must be defined now and throws otherwise, unlike names inside an
            // expression, which may be deferred.
            if(variableName.matches("[A-Za-z_]\\w*")){ // the name of a variable
                boolean variableIsDefined = false;
                if(globalVariableParameters != null){
                    for(TemplateVariableParameter parameter : globalVariableParameters){
                        if(parameter.getName().equals(variableName)){
                            variableIsDefined = true;
                            // make sure to escape an occurrence of $ or \
                            m.appendReplacement(expandedLine,parameter.getEscapedValue());
                            break;
                        }
                    }
                }
                if(!variableIsDefined){
                    throw new TemplateAccessoryException("Variable "
                            +"name '"+variableName+"' is not defined"+" ("+"input String \'"+line+"\'"+").");
                }
            }else{ // some expression to evaluate
                try{
                    String evaluatedExpression = evaluateFormula(variableName,globalVariableParameters);
                    m.appendReplacement(expandedLine,evaluatedExpression);
                }catch(TemplateAccessoryException e){
                    throw new TemplateAccessoryException("Error evaluating"+" expression \'"
                            +variableName+"\' in input String \'"+line+"\'. ",e);
                }
            }
        }
        m.appendTail(expandedLine);
        
        return expandedLine.toString();
    }
    
}
