TEXAS HOLD'EM
Offline Game

You play against seven
computer players. Each
gets two hole cards,
then five cards come
face up on the board:
the flop (three), the
turn and the river.
The best five cards of
your seven win the pot.

Start Game: choose a
table with 4 and 6,
press 5 and key in your
buy-in with the digits.
2/4: buy in 50 to 250,
bets of $2 and $4.
Pot: buy in 100 to
2000, bets of $6 and
$12, a raise at most
the pot.
No: buy in 2000 to
100000, bets of $50
and $100, no limit.
The buy-in comes out
of your bank roll.

At the table press 1
to deal. On your turn
the menu shows what you
may do: press 1, 2 or 3
to call, raise or bet,
check or fold. At Pot
and No tables key in
the raise or bet and
press Raise or Bet;
Clear cancels.

After a hand, any key
starts the next one.
You lose when you can
not pay the blind, and
win when every other
player is out.

Menu at the table:
Main Menu keeps the
table, so Continue on
Start Game brings it
back. Sound turns the
sound off or on. Exit
keeps the table too.

HighScore shows your
best stack and bank
roll. Reset Credit
sets the bank roll
back to $2000.

Hands, best first:
Royal Flush
Straight Flush
Four Of A Kind
Full House
Flush
Straight
Three Of A Kind
Two Pairs
Pair
High Card

Online Game
On the main menu the
right soft key opens
Login. Key in your
phone number and
password; the first
login makes your
account.

Find(Table): choose a
table type (the lower
row has a turn clock),
key in the buy-in and
pick a table; 4 and 6
turn the pages. Key 0
on the list searches a
table by its number.

At the table press 1 to
sit in. The menu has
User Details and
Messages.

Find(Buddies) lists
your buddies; Select
deletes one. Change
Info edits your name,
about me, avatar and
password; Save sends
them. Ranking shows
your ranks.




























































