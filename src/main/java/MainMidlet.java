/*
 * Runs the application and handles the commands of the game screen and the message box. The
 * constructor creates every command and the logo canvas. startApp starts the logo thread, which
 * fills gameScreen, so most handlers assume it exists. commandAction either edits fields of the
 * shared TableCanvas, such as screenState, sessionPrefix and profile values, and shows it again,
 * or sends a request over its connection and waits with sendAndWait. destroyApp sends a q=102
 * request when logged in and then cancels the game timer.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet
extends MIDlet
implements CommandListener
{
    public Display display;
    public LogoCanvas logoCanvas;
    public TableCanvas gameScreen;
    public Form form;
    public TextField nameField;
    public TextField tableNumberField;
    public TextField passwordField;
    public TextField newPasswordField;
    public TextField confirmPasswordField;
    public TextBox messageBox;
    public StringItem infoItem;
    public StringItem balanceItem;
    public StringItem titleItem;
    public Command selectCommand;
    public Command cancelCommand;
    public Command deleteCommand;
    public Command backCommand;
    public Command resumeCommand;
    public Command menuCommand;
    public Command raiseCommand;
    public Command betCommand;
    public Command clearCommand;
    public Command emptyCommand;
    public Command buyInCommand;
    public Command changeNameCommand;
    public Command changePasswordCommand;
    public Command changeAvatarCommand;
    public Command changeAboutCommand;
    public Command okCommand;
    public Command cancelMessageCommand;
    public Command saveCommand;
    public Command replyCommand;
    public Command sendCommand;
    public Command addBuddyCommand;
    public Command loginCommand;
    public Command resetCreditCommand;
    /**
     * Text placed in the new message box each time Reply is chosen.
     */
    public String messageText;
    /**
     * 1 while a box opened by Reply is showing, 0 otherwise. Reply sets it, and a send or the
     * matching Cancel branch clears it.
     */
    public int replyMode = 0;

    public MainMidlet()
    {
        display = Display.getDisplay(this);
        changeNameCommand = new Command("Change Name", Command.HELP, 1);
        changeAvatarCommand = new Command("Change Avatar", Command.HELP, 1);
        changePasswordCommand = new Command("Change Password", Command.HELP, 1);
        changeAboutCommand = new Command("Change About Me", Command.HELP, 1);
        loginCommand = new Command("Login", Command.HELP, 1);
        okCommand = new Command("OK", Command.HELP, 1);
        addBuddyCommand = new Command("Add Buddy", Command.HELP, 1);
        replyCommand = new Command("Reply", Command.HELP, 1);
        sendCommand = new Command("Send", Command.HELP, 1);
        saveCommand = new Command("Save", Command.HELP, 1);
        // This is the only command of type EXIT instead of HELP, so the device may place it apart
        // from the others.
        cancelMessageCommand = new Command("Cancel", Command.EXIT, 1);
        selectCommand = new Command("Select", Command.HELP, 1);
        cancelCommand = new Command("Cancel", Command.HELP, 1);
        deleteCommand = new Command("Delete", Command.HELP, 1);
        backCommand = new Command("Back", Command.HELP, 1);
        resumeCommand = new Command("Resume", Command.HELP, 1);
        menuCommand = new Command("Menu", Command.HELP, 1);
        buyInCommand = new Command("Buy In", Command.HELP, 1);
        raiseCommand = new Command("Raise", Command.HELP, 1);
        betCommand = new Command("Bet", Command.HELP, 1);
        clearCommand = new Command("Clear", Command.HELP, 1);
        emptyCommand = new Command("", Command.HELP, 1);
        resetCreditCommand = new Command("Reset Credit", Command.HELP, 1);
        // startApp does nothing unless logoCanvas is set here.
        logoCanvas = new LogoCanvas(this);
    }

    /**
     * MIDP calls startApp again when the app resumes from a pause. Only the first call starts the
     * logo thread that builds the TableCanvas; a resume leaves the game as it is. After the logo,
     * TableCanvas releases logoCanvas.
     */
    public final void startApp() throws MIDletStateChangeException
    {
        if (logoCanvas == null || logoCanvas.thread != null)
        {
            return;
        }
        logoCanvas.thread = new Thread(logoCanvas);
        logoCanvas.thread.start();
        // The thread is started before the canvas is shown, so the game screen may already be
        // under construction while the logo paints.
        display.setCurrent(logoCanvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean paramUnconditional)
    {
        try
        {
            // If destroyApp runs before the logo thread has set gameScreen, this throws, the outer
            // catch skips the rest, and only System.gc still runs.
            if (gameScreen.loggedIn)
            {
                // Notify the server and give the request time to go out before closing
                gameScreen.connection.send(new StringBuffer().append("q=102|").append(gameScreen.sessionPrefix).toString());
                try
                {
                    Thread.sleep(2000L);
                }
                catch (Exception e) {}
                gameScreen.errorShown = false;
                gameScreen.connection.close();
            }
            // Runs whether or not the player was logged in.
            gameScreen.timer.cancel();
        }
        catch (Exception e)
        {}
        System.gc();
    }

    public final void commandAction(Command paramCommand, Displayable paramDisplayable)
    {
        if (paramCommand == changeNameCommand)
        {
            // States 84, 89 and 85 are the ones that the OK and Cancel branches below complete or
            // leave, returning to state 60.
            gameScreen.screenState = 84;
            display.setCurrent(gameScreen);
            return;
        }
        if (paramCommand == changePasswordCommand)
        {
            gameScreen.screenState = 89;
            display.setCurrent(gameScreen);
            return;
        }
        if (paramCommand == changeAvatarCommand)
        {
            // Unlike the edits around it, this goes through enterState instead of assigning
            // screenState directly.
            gameScreen.enterState(86);
            display.setCurrent(gameScreen);
            return;
        }
        if (paramCommand == changeAboutCommand)
        {
            gameScreen.screenState = 85;
            display.setCurrent(gameScreen);
            return;
        }
        if (paramCommand == saveCommand)
        {
            // Save and Add Buddy only start their network actions, 1003 and 1004, and leave the
            // display as it is.
            gameScreen.runNetworkAction(1003);
            return;
        }
        if (paramCommand == loginCommand)
        {
            gameScreen.screenState = 12;
            display.setCurrent(gameScreen);
            // Each field is closed by '|', so later requests append their own fields straight
            // after the prefix. For example, joining table 7 sends q=2001|<prefix>7|<betAmount>|.
            gameScreen.sessionPrefix = new StringBuffer()
                .append(nameField.getString())
                .append("|")
                .append(TableCanvas.gameId)
                .append("|")
                .append(gameScreen.playerName)
                .append("|")
                .append(passwordField.getString())
                .append("|")
                .append(gameScreen.platformName)
                .append("|")
                .append(gameScreen.session.userKey)
                .append("|")
                .toString();
            // Input is unlocked before action 101 runs with the new prefix.
            gameScreen.inputLocked = false;
            gameScreen.runNetworkAction(101);
            return;
        }
        if (paramCommand == okCommand)
        {
            if (gameScreen.screenState == 84)
            {
                // The new name is only stored here; nothing is sent from this branch.
                gameScreen.playerName = nameField.getString();
                gameScreen.screenState = 60;
            }
            else if (gameScreen.screenState == 89)
            {
                // On a mismatch nothing is stored and screenState stays 89, but the display still
                // switches to gameScreen below.
                if (newPasswordField.getString().equals(confirmPasswordField.getString()))
                {
                    // passwordField supplies the current password and newPasswordField the
                    // replacement; both are only stored here.
                    gameScreen.password = passwordField.getString();
                    gameScreen.newPassword = newPasswordField.getString();
                    gameScreen.screenState = 60;
                }
            }
            else if (gameScreen.screenState == 85)
            {
                // The About Me text is read from messageBox, the same box used for chat messages.
                gameScreen.aboutMe = messageBox.getString();
                gameScreen.screenState = 60;
            }
            else if (gameScreen.screenState == 87)
            {
                // An empty or non-numeric entry sends nothing and returns to the table list, as
                // Cancel does.
                try
                {
                    gameScreen.selectedTableId = Integer.parseInt(tableNumberField.getString());
                }
                catch (NumberFormatException e)
                {
                    gameScreen.screenState = 81;
                    display.setCurrent(gameScreen);
                    return;
                }
                // Sent directly over the connection, with the parsed table id and the current
                // betAmount after the session prefix.
                gameScreen.connection.send(new StringBuffer()
                        .append("q=2001|")
                        .append(gameScreen.sessionPrefix)
                        .append(gameScreen.selectedTableId)
                        .append("|")
                        .append(gameScreen.betAmount)
                        .append("|")
                        .toString());
                gameScreen.sendAndWait(2001);
                // Action 91 runs only if the 2001 exchange showed no error, and subscribes to the
                // new table as a join from the list does. An error shows over the table list.
                if (!gameScreen.errorShown)
                {
                    gameScreen.tableSubscribed = false;
                    gameScreen.runNetworkAction(91);
                }
                else
                {
                    gameScreen.screenState = 81;
                }
            }
            // Reached for every OK, including a password mismatch and states with no branch, so
            // each of these cases shows the game screen.
            display.setCurrent(gameScreen);
            return;
        }
        if (paramCommand == sendCommand)
        {
            // An empty message sends nothing, the box stays on screen and replyMode keeps its
            // value.
            if (!messageBox.getString().equals(""))
            {
                // The request is q=205, the session prefix, tableSuffix and the escaped text, with
                // '|' after each of the last two.
                gameScreen.connection.send(new StringBuffer()
                        .append("q=205|")
                        .append(gameScreen.sessionPrefix)
                        .append(gameScreen.tableSuffix)
                        .append("|")
                        .append(TableCanvas.escapeMessage(messageBox.getString()))
                        .append("|")
                        .toString());
                // Cleared right after sending, before sendAndWait, whatever the exchange then
                // reports.
                messageBox.setString("");
                gameScreen.sendAndWait(205);
                display.setCurrent(gameScreen);
                replyMode = 0;
            }
        }
        else
        {
            if (paramCommand == replyCommand)
            {
                // A new box is made each time, prefilled with messageText and capped at 255
                // characters.
                messageBox = new TextBox("Write Message", messageText, 255, TextField.ANY);
                // Both commands come back to commandAction, because this midlet is set as the
                // box's listener.
                messageBox.addCommand(sendCommand);
                messageBox.addCommand(cancelMessageCommand);
                messageBox.setCommandListener(this);
                replyMode = 1;
                display.setCurrent(messageBox);
                return;
            }
            if (paramCommand == addBuddyCommand)
            {
                gameScreen.runNetworkAction(1004);
                return;
            }
            if (paramCommand == cancelMessageCommand)
            {
                // Order matters here: the reply test comes after the state tests, so a reply
                // cancelled while screenState is one of 84, 85, 89, 87, 88, 60 or 95 takes that
                // state's branch and replyMode stays 1.
                if (gameScreen.screenState == 84)
                {
                    gameScreen.screenState = 60;
                }
                else if (gameScreen.screenState == 85)
                {
                    gameScreen.screenState = 60;
                }
                else if (gameScreen.screenState == 89)
                {
                    gameScreen.screenState = 60;
                }
                else if (gameScreen.screenState == 87)
                {
                    gameScreen.screenState = 81;
                }
                else if (gameScreen.screenState == 88)
                {
                    gameScreen.screenState = 80;
                }
                else if (gameScreen.screenState == 60)
                {
                    // Only the cancel from state 60 goes through enterState, and it also sets
                    // gamePhase to 2.
                    gameScreen.enterState(12);
                    gameScreen.gamePhase = 2;
                }
                else if (gameScreen.screenState == 95)
                {
                    gameScreen.screenState = 12;
                }
                else if (replyMode == 1)
                {
                    // A cancelled reply returns to state 92.
                    gameScreen.screenState = 92;
                    replyMode = 0;
                }
                else if (gameScreen.screenState == 92)
                {
                    // Cancel from 92 goes to 91 and also unlocks input.
                    gameScreen.screenState = 91;
                    gameScreen.inputLocked = false;
                }
                else if (gameScreen.screenState == 94)
                {
                    gameScreen.screenState = 93;
                }
                // A state with no branch just shows gameScreen again, unchanged.
                display.setCurrent(gameScreen);
                return;
            }
            // The remaining commands are passed to the game screen as key presses
            if (paramCommand == selectCommand
                    || paramCommand == menuCommand
                    || paramCommand == raiseCommand
                    || paramCommand == betCommand
                    || paramCommand == buyInCommand
                    || paramCommand == deleteCommand
                    || paramCommand == resetCreditCommand)
            {
                // Every command in this group sends the same code, -6, so TableCanvas can tell
                // them apart only by its own state.
                gameScreen.keyPressed(-6);
                return;
            }
            if (paramCommand == cancelCommand
                    || paramCommand == backCommand
                    || paramCommand == resumeCommand
                    || paramCommand == clearCommand)
            {
                // Cancel, Back, Resume and Clear all send -7. emptyCommand matches no branch and
                // does nothing.
                gameScreen.keyPressed(-7);
            }
        }
    }
}
